// Game server stand-in: the teams (protocol 2.2 T1-TE, 2.3.5, 2.3.9, 2.3.10). A team keeps its
// members with their ranks (0 member, 1 elder, 2 co-leader, 3 leader) and its chat; the counter a
// client sends back with TC is the number of messages it already has. answer() serves the team
// commands of one logged-in player and gives the line to send back (null: none).
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import priveno.serverconnection.DataUtil;
import priveno.serverconnection.security.StringUtils;

public class Team {
    // how long after leaving a team a player must wait before joining one
    static final long JOIN_COOLDOWN_MS = 10 * 60 * 1000;

    public final String id;
    // name and description as the client sends them (DataUtil's form)
    public String name, description;
    public long icon, minTrophies;
    // member id -> rank, in the order they came in
    public final Map<String, Integer> ranks = new LinkedHashMap<>();
    // message records, protocol 2.3.9: userId:name:rank:time(s):type:payload
    public final List<String> messages = new ArrayList<>();

    Team(String id) {
        this.id = id;
    }

    private long totalTrophies(GameServer server) {
        return ranks.keySet().stream().mapToLong(m -> server.players.get(m).trophies).sum();
    }

    String header(GameServer server) {
        return id + ":" + name + ":" + icon + ":" + description + ":" + ranks.size() + ":" + totalTrophies(server) + ":" + minTrophies;
    }

    private void message(Player from, int type, String payload) {
        messages.add(from.id + ":" + from.name + ":" + ranks.getOrDefault(from.id, 0) + ":" + System.currentTimeMillis() / 1000 + ":" + type + ":" + payload);
    }

    private void join(Player player, int rank) {
        ranks.put(player.id, rank);
        player.teamId = id;
        message(player, 1, player.name);
    }

    private void remove(GameServer server, Player player) {
        int rank = ranks.remove(player.id);
        player.teamId = "-";
        player.teamLeftAt = System.currentTimeMillis();
        if (ranks.isEmpty()) {
            server.teams.remove(id);
        } else if (rank == 3) {
            // the longest-serving of the highest rank takes over
            String next = ranks.entrySet().stream().max(Comparator.comparing(Map.Entry::getValue)).get().getKey();
            ranks.put(next, 3);
        }
    }

    // the teams by their members' trophies, as the leaderboard lists them
    static synchronized String leaderboard(GameServer server) {
        return server.teams.values().stream().sorted(Comparator.comparingLong((Team t) -> -t.totalTrophies(server))).limit(50)
                .map(t -> t.id + "," + t.name + "," + t.totalTrophies(server) + "," + t.icon + "," + t.ranks.size())
                .collect(Collectors.joining(";"));
    }

    static synchronized String answer(GameServer server, Player player, String code, String data) throws Exception {
        Team team = player == null ? null : server.teams.get(player.teamId);
        int myRank = team == null ? -1 : team.ranks.get(player.id);
        String[] d = data.split(":");
        switch (code) {
            case "T1": {
                // a blank query suggests the teams the player can join; any other finds teams by name
                String query = DataUtil.convertToNormalString(data).trim().toLowerCase();
                String found = server.teams.values().stream()
                        .filter(t -> query.isEmpty() ? t.ranks.size() < GameServer.config(19) && t.minTrophies != -1 && t.minTrophies <= player.trophies
                                : DataUtil.convertToNormalString(t.name).toLowerCase().contains(query))
                        .sorted(Comparator.comparingLong((Team t) -> -t.totalTrophies(server)))
                        .map(t -> t.header(server)).collect(Collectors.joining(";"));
                return "T1" + (found.isEmpty() ? "AB" : found);
            }
            case "T2":
                // :name:description:icon:requiredTrophies:0:0:0
                if (team != null || player.magnets < GameServer.config(0) || DataUtil.convertToNormalString(d[1]).trim().length() < 3) return "T2EE";
                team = new Team(StringUtils.createRandomId_32_16().substring(0, 16));
                team.name = d[1];
                team.description = d[2];
                team.icon = Long.parseLong(d[3]);
                team.minTrophies = Long.parseLong(d[4]);
                player.magnets -= GameServer.config(0);
                server.teams.put(team.id, team);
                team.join(player, 3);
                return "T2AA" + team.header(server);
            case "T3":
                if (myRank < 2) return "T3EE";
                team.name = d[1];
                team.description = d[2];
                team.icon = Long.parseLong(d[3]);
                team.minTrophies = Long.parseLong(d[4]);
                return "T3AA" + team.header(server);
            case "T4": {
                Team other = server.teams.get(data);
                long wait = player.teamLeftAt + JOIN_COOLDOWN_MS - System.currentTimeMillis();
                if (other == null) return "T4AB";
                if (team != null) return "T4EE";
                if (wait > 0) return "T4VL:" + wait;
                if (other.ranks.size() >= GameServer.config(19) || other.minTrophies == -1 || player.trophies < other.minTrophies) return "T4EE";
                other.join(player, 0);
                return "T4AA" + other.header(server);
            }
            case "T5":
                if (team == null || !team.id.equals(data)) return "T5EE";
                team.message(player, 2, player.name);
                team.remove(server, player);
                return "T5AA";
            case "T6": {
                Team other = server.teams.get(data);
                if (other == null) return "T6AB";
                String members = other.ranks.entrySet().stream().map(m -> {
                    Player p = server.players.get(m.getKey());
                    return p.id + ":" + p.name + ":" + m.getValue() + ":" + p.trophies + ":" + p.level + ":1:" + p.winsThisSeason;
                }).collect(Collectors.joining(";"));
                return "T6" + other.header(server) + "#" + members;
            }
            case "T7":
                return team != null && team.id.equals(data) ? "T7AA" + team.header(server) : "T7AB";
            case "T8": {
                Player p = server.players.get(data);
                if (p == null) return "T8AB";
                Team his = server.teams.get(p.teamId);
                return "T8" + p.id + ":" + p.name + ":" + (his == null ? 0 : his.ranks.get(p.id)) + ":" + p.trophies + ":" + p.teamId
                        + ":" + p.matchesWon + ":" + p.trophies + ":0:0:0:" + p.level;
            }
            case "T9":
                if (team == null || data.isEmpty()) return "T9EE";
                team.message(player, 0, data);
                return "T9AA";
            case "TA":
            case "TB": {
                // TA demotes, or kicks a plain member; TB promotes (to leader: the leader steps down)
                Integer rank = team == null ? null : team.ranks.get(data);
                boolean promote = code.equals("TB");
                if (rank == null || data.equals(player.id) || (promote ? !(myRank == 3 || myRank == 2 && rank < 2) : myRank <= rank)) return code + "EE";
                Player p = server.players.get(data);
                int kind = promote ? 1 : rank == 0 ? 2 : 3;
                int newRank = promote ? rank + 1 : Math.max(rank - 1, 0);
                // kind-newRank-name, with DataUtil's "-"
                team.message(player, 3, kind + "<13>" + newRank + "<13>" + p.name);
                if (kind == 2) {
                    team.remove(server, p);
                    GameServer.Session kicked = server.online.get(p.id);
                    if (kicked != null) kicked.send("TD");
                } else {
                    team.ranks.put(p.id, newRank);
                    if (newRank == 3) team.ranks.put(player.id, 2);
                }
                return code + "AA";
            }
            case "TC": {
                long now = System.currentTimeMillis() / 1000;
                if (team == null) return "TC;0;0;" + now + ";0;0;0;" + server.seasonEnd + ";0";
                int from = (int) Math.min(Long.parseLong(data), team.messages.size());
                long online = team.ranks.keySet().stream().filter(server.online::containsKey).count();
                long wins = team.ranks.keySet().stream().mapToLong(m -> server.players.get(m).winsThisSeason).sum();
                return "TC" + String.join("#", team.messages.subList(from, team.messages.size())) + ";" + online + ";" + team.ranks.size()
                        + ";" + now + ";" + myRank + ";" + team.messages.size() + ";" + wins + ";" + server.seasonEnd + ";0";
            }
            case "TE":
                // a shared replay: replayId,result,trophies,arena
                if (team != null) team.message(player, 5, data);
                return null;
            default:
                return null;
        }
    }
}
