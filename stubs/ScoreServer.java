/*
 * Stand-in for the game's online score server, which cannot be had here: a small Java SE program
 * (not part of the phone suite) that keeps the scores posted to it while it runs.
 *   java -cp target/classes ScoreServer [port]      (port 8765 unless given)
 * GET /scores answers the best ten as "name~~score~~name~~score~~...", or "null~~null" with none;
 * POST /scores?name=N&score=S adds one.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Keeps posted scores in two parallel lists, best first, guarded by the synchronized handler. A
 * POST inserts after every score not below its own, so ties keep posting order; a missing or
 * non-numeric score, or a name absent or holding '~', answers 400. Any other method gets up to ten
 * pairs, each followed by "~~".
 */
public final class ScoreServer implements HttpHandler
{
    private final List<String> names = new ArrayList<String>();
    private final List<Integer> scores = new ArrayList<Integer>();

    public static HttpServer start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/scores", new ScoreServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Score server on http://localhost:" + port + "/scores");
    }

    public synchronized void handle(HttpExchange exchange) throws IOException
    {
        int status = 200;
        StringBuilder reply = new StringBuilder();
        if ("POST".equals(exchange.getRequestMethod()))
        {
            String name = null;
            String score = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : (query == null ? "" : query).split("&"))
            {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (key.equals("name"))
                    name = value;
                else if (key.equals("score"))
                    score = value;
            }
            try
            {
                int value = Integer.parseInt(score);
                if (name == null || name.indexOf('~') >= 0)
                    throw new NumberFormatException("name");
                int at = 0;
                while (at < scores.size() && scores.get(at) >= value)
                    at++;
                names.add(at, name);
                scores.add(at, value);
                reply.append("OK");
            }
            catch (NumberFormatException e)
            {
                status = 400;
                reply.append("needs name and score");
            }
        }
        else if (scores.isEmpty())
        {
            reply.append("null~~null");
        }
        else
        {
            for (int i = 0; i < scores.size() && i < 10; i++)
                reply.append(names.get(i)).append("~~").append(scores.get(i)).append("~~");
        }
        byte[] body = reply.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
