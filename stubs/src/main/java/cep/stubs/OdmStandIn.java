/*
 * Stand-in for the IBM ODM rule services, not product code. Its answers are computed from the
 * request: the action service answers with the readIds of the customers it got, the action
 * organizer with the actions it got. A request it cannot read gets 400 and an ODM error body.
 */
package cep.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public final class OdmStandIn {

    public static final String ACTION_PATH = "/odm/action-service";
    public static final String ACTION_ORGANIZER_PATH = "/odm/action-organizer-service";

    private OdmStandIn() {
    }

    public static HttpServer start(int port) throws IOException {
        Map<String, Function<JsonElement, Object>> handlers = new LinkedHashMap<>();
        handlers.put(ACTION_PATH, OdmStandIn::processCustomers);
        handlers.put(ACTION_ORGANIZER_PATH, OdmStandIn::organizeActions);
        return JsonHttp.serve(port, handlers, OdmStandIn::errorBody);
    }

    /**
     * {"cepRequest":{"customers":[...]}} gives {"cepResponse":{"processedReadIds":[...]}}.
     */
    static JsonObject processCustomers(JsonElement request) {
        JsonArray readIds = new JsonArray();
        for (JsonElement customer : request.getAsJsonObject().getAsJsonObject("cepRequest").getAsJsonArray("customers")) {
            readIds.add(customer.getAsJsonObject().get("readId").getAsLong());
        }
        JsonObject cepResponse = new JsonObject();
        cepResponse.add("processedReadIds", readIds);
        JsonObject answer = new JsonObject();
        answer.add("cepResponse", cepResponse);
        return answer;
    }

    /**
     * {"cepActionOrganizerRequest":{"actions":[...]}} gives
     * {"cepActionOrganizerResponse":{"actions":[...]}}.
     */
    static JsonObject organizeActions(JsonElement request) {
        JsonArray actions = request.getAsJsonObject().getAsJsonObject("cepActionOrganizerRequest").getAsJsonArray("actions");
        JsonObject response = new JsonObject();
        response.add("actions", actions.deepCopy());
        JsonObject answer = new JsonObject();
        answer.add("cepActionOrganizerResponse", response);
        return answer;
    }

    static JsonObject errorBody(Exception e) {
        JsonObject error = new JsonObject();
        error.addProperty("code", 400);
        error.addProperty("message", "Request cannot be read");
        error.addProperty("details", String.valueOf(e));
        error.addProperty("errorCode", "ODM-STAND-IN-400");
        return error;
    }
}
