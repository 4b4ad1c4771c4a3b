/*
 * Stand-in helper, not product code: a JSON POST endpoint on the JDK's HTTP server, for the ODM and
 * CMP stand-ins.
 */
package cep.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Function;

final class JsonHttp {

    static final Gson GSON = new Gson();

    private JsonHttp() {
    }

    /**
     * Serves each path with its handler: the parsed request body in, the answer out. A handler
     * that throws answers 400 with errorBody(the exception) instead.
     */
    static HttpServer serve(int port, Map<String, Function<JsonElement, Object>> handlers,
            Function<Exception, Object> errorBody) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        handlers.forEach((path, handler) -> server.createContext(path, exchange -> {
            int status = 200;
            Object answer;
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = handler.apply(JsonParser.parseString(body));
            } catch (Exception e) {
                status = 400;
                answer = errorBody.apply(e);
            }
            byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }));
        server.start();
        return server;
    }
}
