/*
 * main prints the algorithm name of every service of each installed java.security provider. The
 * private constructor fills list with three entries, then starts two threads that loop forever:
 * one keeps assigning list2 to list, and the other keeps appending copies of list's entries to
 * list2. Entry holds one string, and copy returns a new Entry with the same text.
 */
package com.fentara.towerdefense;

import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Set;

public class Test {
    private ArrayList<Entry> list;
    private ArrayList<Entry> list2;

    public static void main(String[] args) {
        Provider[] providers = Security.getProviders();
        for (Provider provider : providers) {
            Set<Provider.Service> services = provider.getServices();
            for (Provider.Service service : services) {
                System.out.println(service.getAlgorithm());
            }
        }
    }

    private Test() {
        list = new ArrayList<Entry>();
        list.add(new Entry("A"));
        list.add(new Entry("B"));
        list.add(new Entry("C"));

        list2 = new ArrayList<Entry>();

        Thread t1 = new Thread(new Runnable() {
            public void run() {
                swapBuffers();
            }
        });
        t1.start();

        Thread t2 = new Thread(new Runnable() {
            public void run() {
                copyItems();
            }
        });
        t2.start();
    }

    private void copyItems() {
        while (true) {
            for (Entry a : list) {
                list2.add(a.copy());
            }
        }
    }

    private void swapBuffers() {
        while (true) {
            list = list2;
        }
    }

    private class Entry {
        private String text;

        Entry(String s) {
            text = s;
        }

        Entry copy() {
            return new Entry(text);
        }
    }
}
