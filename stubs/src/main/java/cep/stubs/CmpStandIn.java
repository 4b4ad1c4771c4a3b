/*
 * Stand-in for the CMP messaging services (SMS, e-mail, Ocean), not product code. Its answers are
 * computed from the request: one response per SMS or e-mail request, with that request's
 * requestId, a new cmpRecordId and a status; one response per Ocean task, with success and a
 * message.
 */
package cep.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public final class CmpStandIn {

    public static final String SMS_PATH = "/cmp/sms";
    public static final String EMAIL_PATH = "/cmp/email";
    public static final String OCEAN_PATH = "/cmp/ocean";

    private CmpStandIn() {
    }

    public static HttpServer start(int port) throws IOException {
        Map<String, Function<JsonElement, Object>> handlers = new LinkedHashMap<>();
        handlers.put(SMS_PATH, request -> messages(request, "CMP-SMS", true));
        handlers.put(EMAIL_PATH, request -> messages(request, "CMP-EMAIL", false));
        handlers.put(OCEAN_PATH, CmpStandIn::oceanTasks);
        return JsonHttp.serve(port, handlers, e -> {
            JsonObject error = new JsonObject();
            error.addProperty("message", "Request cannot be read: " + e);
            return error;
        });
    }

    static JsonArray messages(JsonElement request, String serviceName, boolean withPacket) {
        JsonArray answer = new JsonArray();
        for (JsonElement message : request.getAsJsonArray()) {
            JsonObject messageInfo = new JsonObject();
            messageInfo.add("requestId", message.getAsJsonObject().getAsJsonObject("messageInfo").get("requestId"));
            messageInfo.addProperty("cmpRecordId", UUID.randomUUID().toString());
            messageInfo.addProperty("status", "INITIAL");
            JsonObject history = new JsonObject();
            history.addProperty("serviceName", serviceName);
            JsonArray historyList = new JsonArray();
            historyList.add(history);
            JsonObject response = new JsonObject();
            response.add("messageInfo", messageInfo);
            if (withPacket) {
                response.addProperty("packetId", UUID.randomUUID().toString());
            }
            response.add("historyList", historyList);
            answer.add(response);
        }
        return answer;
    }

    static JsonArray oceanTasks(JsonElement request) {
        JsonArray answer = new JsonArray();
        for (JsonElement task : request.getAsJsonArray()) {
            JsonObject response = new JsonObject();
            response.addProperty("success", true);
            response.addProperty("message", "Ocean task created for request " + task.getAsJsonObject().get("requestId").getAsString());
            answer.add(response);
        }
        return answer;
    }
}
