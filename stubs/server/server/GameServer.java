// Stand-in for the game's server, which is not part of this project. It speaks the client's
// protocol (shared/docs/protocol.md) on loopback: one line per message, after a handshake done
// with the project's own priveno.serverconnection.security classes (their server half). Accounts,
// records and battles (against a bot, see Battle) are kept in memory for the life of the process.
package server;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import priveno.serverconnection.security.AsymmetricCryptoManager;
import priveno.serverconnection.security.StringUtils;
import priveno.serverconnection.security.SymmetricCryptoManager;

public class GameServer {
    public static final String VERSION = "r02";
    // the config (03) and game objects (04) strings, protocol 2.3.2 and 2.3.3
    public static final String CONFIG = "1000;5;10,20,40,80,160;0;60;100;500;50;50;60;10;10;0;0,100,200,400,800,1600;"
            + "0,100,200,400,800,1600;0,5,10,20,40,80;0,5,10,20,40,80;5;5;50;1;2;10;10;5;2;3;3;10;3600;5;3;3;"
            + "0,400,1000;3600;24;10,10,10,10,20,20,20,20,30,30,30,30,40,40,40,40,50,50,50,50,60,60,60,60;7;3;"
            + "50,100,200;0;0;0;0;0;0;0;0;9;10;0;15;10;5;0;15;10;20;0;0;5;0;5;2;0;0;10;2;500;3;3;10,50,100;100,500,1000";
    public static final String OBJECTS = "8;8;11;5;200;75;1500;0;0;25;300;100;1500;0;0;30;400;125;1500;0;0;35;500;150;1500;0;0;40;"
            + "600;175;1500;1;0;45;700;200;1500;0;0;50;800;225;1500;0;0;55;900;250;1500;0;0;60;"
            + "1000;0;0;0;50;30;30;1;0;2500;5000;1250;0;0;0;60;30;30;1;0;2500;5000;1500;0;0;0;70;30;30;1;1;2500;5000;"
            + "1750;0;0;0;80;30;30;1;0;2500;5000;2000;0;0;0;90;30;30;1;0;2500;5000;2250;0;0;0;100;30;30;1;0;2500;5000;"
            + "2500;0;0;0;110;30;30;1;0;2500;5000;2750;0;0;0;120;30;30;1;0;2500;5000";

    private final ServerSocket serverSocket;
    private final String version;
    final long seasonEnd = System.currentTimeMillis() + 7 * 24 * 3600 * 1000L;
    public final Map<String, Player> players = new ConcurrentHashMap<>();
    public final Map<String, Team> teams = new ConcurrentHashMap<>();
    // the connection of each player who is logged in, by player id
    final Map<String, Session> online = new ConcurrentHashMap<>();
    // every line the clients sent, in order
    public final List<String> received = new CopyOnWriteArrayList<>();
    final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "GameServer clock");
        t.setDaemon(true);
        return t;
    });
    // how long a search takes until the bot is found, a battle lasts, and the bot waits between barrels
    public long searchMillis = 8000;
    public int battleSeconds = 60;
    public int botSeconds = 5;
    // how long a battle's replay is kept
    public long replayMillis = 24 * 3600 * 1000L;

    public GameServer(int port, String version) throws IOException {
        this.version = version;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Session session = new Session(serverSocket.accept());
                    new Thread(session::run, "GameServer session").start();
                }
            } catch (IOException closed) {
            }
        }, "GameServer");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    // runs the server alone: GameServer PORT [VERSION]; then reads "ban ID MINUTES" lines (-1 for ever)
    // and "set ID FIELD NUMBER" lines, which set a number of a player's record (e.g. level, magnets)
    public static void main(String[] args) throws Exception {
        GameServer server = new GameServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : VERSION);
        System.out.println("game server on port " + server.getPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split(" ");
            if (w[0].equals("ban") && server.players.containsKey(w[1])) {
                long minutes = Long.parseLong(w[2]);
                server.players.get(w[1]).bannedUntil = minutes == -1 ? -1 : System.currentTimeMillis() + minutes * 60000;
                System.out.println("banned " + w[1]);
            } else if (w[0].equals("set") && server.players.containsKey(w[1])) {
                Player.class.getField(w[2]).setLong(server.players.get(w[1]), Long.parseLong(w[3]));
                System.out.println("set " + w[1] + " " + w[2] + " " + w[3]);
            }
        }
        Thread.currentThread().join();
    }

    // a number of the config string (protocol 2.3.2) by its position, and a list
    static long config(int index) {
        return configList(index)[0];
    }

    static long[] configList(int index) {
        return Arrays.stream(CONFIG.split(";")[index].split(",")).mapToLong(Long::parseLong).toArray();
    }

    private static String hash16(String s) {
        try {
            return StringUtils.createHash(s).substring(0, 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // one connected client
    class Session {
        private final Socket socket;
        private BufferedWriter out;
        private SymmetricCryptoManager crypto;
        Player player;
        Battle battle;
        private ScheduledFuture<?> search;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (Socket s = socket) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                out = new BufferedWriter(new OutputStreamWriter(s.getOutputStream()));
                // the client sends its public key; the answer is the session key, encrypted with it
                AsymmetricCryptoManager rsa = new AsymmetricCryptoManager();
                rsa.setPublicKey(in.readLine());
                crypto = new SymmetricCryptoManager();
                crypto.generateKey();
                out.write(rsa.encrypt(crypto.getKey()));
                out.newLine();
                out.flush();

                String line;
                while ((line = in.readLine()) != null) {
                    String text = crypto.decrypt(line);
                    received.add(text);
                    if (text.equals("stop")) break;
                    handle(text.substring(0, 2), text.substring(2));
                }
            } catch (Exception e) {
                // the client went away
            }
            if (player != null) online.remove(player.id, this);
        }

        synchronized void send(String text) throws Exception {
            out.write(crypto.encrypt(text));
            out.newLine();
            out.flush();
        }

        private String userData() {
            return version + ";" + hash16(CONFIG) + ";" + hash16(OBJECTS) + ";" + player.record();
        }

        private void handle(String code, String data) throws Exception {
            switch (code) {
                case "00":
                    player = new Player(StringUtils.createRandomId_32_16().substring(0, 16), StringUtils.createRandomId_32_16());
                    players.put(player.id, player);
                    online.put(player.id, this);
                    System.out.println("account created: " + player.id);
                    send("00" + player.id + ":" + player.password);
                    break;
                case "06":
                    send("06AA" + userData());
                    break;
                case "01":
                    String[] login = data.split(":");
                    Player p = players.get(login[1]);
                    if (p == null || !p.password.equals(login[2])) {
                        send("01EE");
                    } else if (p.isBanned()) {
                        send("01BB:" + (p.bannedUntil == -1 ? -1 : p.bannedUntil - System.currentTimeMillis()));
                    } else {
                        player = p;
                        online.put(player.id, this);
                        send("01AA" + userData());
                    }
                    break;
                case "03":
                    send("03AA" + CONFIG);
                    break;
                case "04":
                    send("04AA" + OBJECTS);
                    break;
                case "07":
                    send("07AA");
                    search = clock.schedule(() -> {
                        battle = new Battle(GameServer.this, this, player);
                        return battle;
                    }, searchMillis, TimeUnit.MILLISECONDS);
                    break;
                case "08":
                    if (search != null) search.cancel(false);
                    send("08AA");
                    break;
                case "B0":
                    if (battle != null) battle.command(data);
                    break;
                case "09":
                    // the leaderboards by trophies: players, then teams
                    send("09" + players.values().stream().sorted(Comparator.comparingLong((Player q) -> -q.trophies)).limit(50)
                            .map(q -> q.id + "," + q.name + "," + q.trophies + "," + q.level + ",0").collect(Collectors.joining(";"))
                            + ":" + Team.leaderboard(GameServer.this));
                    break;
                case "10":
                    Battle last = player.battles.isEmpty() ? null : player.battles.get(0);
                    if (last != null && !last.rewardDoubled) {
                        last.rewardDoubled = true;
                        // the client spends an ad token for the x2 when it holds one
                        if (player.adTokens > 0) player.adTokens--;
                        player.bricks += last.bricks;
                        player.magnets += last.magnets;
                    }
                    break;
                case "11":
                case "12":
                    send(code + (player.upgrade(code.equals("11"), Integer.parseInt(data)) ? "AA" : "EE"));
                    break;
                case "15":
                    send("15" + (player.buyEmote(Integer.parseInt(data)) ? "AA" : "EE"));
                    break;
                case "16":
                    String[] emote = data.split(":");
                    player.emoteSlots[Integer.parseInt(emote[2])] = Integer.parseInt(emote[1]);
                    break;
                case "17":
                    send("17" + (player.buyMoreEnergy() ? "AA" : "EE"));
                    break;
                case "18":
                    String[] ability = data.split(":");
                    player.abilitySlots[Integer.parseInt(ability[2])] = Integer.parseInt(ability[1]);
                    break;
                case "20":
                    player.adTokens++;
                    break;
                case "22":
                    player.newSeasonBricks = 0;
                    break;
                case "13":
                    send("13" + (player.battles.isEmpty() ? "null"
                            : player.battles.stream().map(Battle::summary).collect(Collectors.joining(";"))));
                    break;
                case "14":
                    String[] replay = data.split(":");
                    Player owner = players.get(replay[1]);
                    Battle watched = owner == null ? null : owner.battles.stream()
                            .filter(b -> b.replayId.equals(replay[2]) && System.currentTimeMillis() - b.time < replayMillis)
                            .findFirst().orElse(null);
                    send("14" + (watched == null ? "null" : watched.replay()));
                    break;
                case "05":
                    // a name; a player who has one may change it once timeBetweenNameChangesInDays have passed
                    long now = System.currentTimeMillis();
                    if (!player.name.equals("-") && now - player.lastTimeNameChanged < config(37) * 24 * 3600 * 1000) {
                        send("05EE");
                        break;
                    }
                    if (player.name.equals("-")) player.addXP(config(22));
                    player.name = data;
                    player.lastTimeNameChanged = now;
                    send("05AA");
                    break;
                case "19":
                    // the app was installed through the invite link of the player with this id: once per
                    // player, the invited one gets bricksForInviteLink, the inviter adTokensForInviteLink
                    Player inviter = players.get(data);
                    if (inviter == null || inviter == player || player.invitedBy != null) {
                        send("19EE");
                        break;
                    }
                    int invite = 49 + 2 * (int) config(48);
                    player.invitedBy = inviter.id;
                    player.bricks += config(invite + 1);
                    inviter.adTokens += config(invite + 2);
                    inviter.newRefAdTokens += config(invite + 2);
                    send("19AA" + inviter.name);
                    break;
                case "21":
                    // the player has seen the ad tokens from invites
                    player.newRefAdTokens = 0;
                    break;
                case "T1": case "T2": case "T3": case "T4": case "T5": case "T6": case "T7": case "T8": case "T9":
                case "TA": case "TB": case "TC": case "TE":
                    String answer = Team.answer(GameServer.this, player, code, data);
                    if (answer != null) send(answer);
                    break;
                default:
                    // 02 keeps the line alive; anything else is not served by this stand-in
            }
        }
    }
}
