package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The symptom checker: age groups, pregnancy states, countries, symptom suggestions, the diagnoses
 * that fit a member's age, gender, country, symptoms and pregnancy, and the triage score of the
 * questionnaire answers. All from data.json's "selfdoctor" tables.
 */
final class SelfDoctorApi {
    private SelfDoctorApi() {
    }

    static void register(StubServer server) {
        server.on(StubServer.OPTIMAL + "AgeGroup", true, request -> list(server, "age_groups"));
        server.on(StubServer.OPTIMAL + "Pregnancy", true, request -> list(server, "pregnancy"));
        server.on(StubServer.OPTIMAL + "Country", true, request -> list(server, "countries"));
        server.on(StubServer.OPTIMAL + "PredictiveText", true,
                request -> new JSONObject().put("predictive_text", table(server).getJSONArray("symptoms")));

        // A diagnosis fits when it names one of the symptoms and its gender, age, country and
        // pregnancy lists (an empty list means any) hold the member's values.
        server.on(StubServer.OPTIMAL + "Diagnoses", true, request -> {
            List<String> symptoms = new ArrayList<>();
            for (String symptom : request.param("symptoms").split(",")) {
                symptoms.add(symptom.trim().toLowerCase());
            }
            JSONArray all = table(server).getJSONArray("diagnoses");
            JSONArray fits = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject d = all.getJSONObject(i);
                boolean named = false;
                for (int s = 0; s < d.getJSONArray("symptoms").length(); s++) {
                    named |= symptoms.contains(d.getJSONArray("symptoms").getString(s));
                }
                if (named && d.getString("genders").contains(request.param("gender"))
                        && anyOrHas(d, "age_ids", request.param("age_id"))
                        && anyOrHas(d, "country_ids", request.param("country_id"))
                        && anyOrHas(d, "pregnancy_ids", request.param("pregnant_id"))) {
                    JSONObject row = new JSONObject();
                    for (String key : Arrays.asList("common_diagnosis", "diagnosis_id", "diagnosis_name", "icd10_diagnosis_id",
                            "icd9_diagnosis_id", "knowledge_window_url", "red_flag", "snomed_diagnosis_id", "specialty")) {
                        row.put(key, d.getString(key));
                    }
                    fits.put(row.put("gender", d.getString("genders")));
                }
            }
            return new JSONObject().put("success", true).put("data", new JSONObject()
                    .put("triage_api_url", table(server).getString("triage_api_url")).put("diagnoses", fits));
        });

        // The score is the share of the highest possible answers, 0 to 100: each answer counts
        // (answer - 1) out of (options - 1).
        server.on(StubServer.OPTIMAL + "Triage", true, request -> {
            JSONArray options = table(server).getJSONArray("triage_answers");
            if (!table(server).getString("triage_api_url").equals(request.param("templateUrl"))) {
                return new JSONObject().put("success", false).put("message", "Unknown triage template");
            }
            int points = 0;
            int most = 0;
            for (int q = 0; q < options.length(); q++) {
                int answer = Integer.parseInt(request.param("q" + (q + 1)));
                if (answer < 1 || answer > options.getInt(q)) {
                    return new JSONObject().put("success", false).put("message", "Answer " + (q + 1) + " is out of range");
                }
                points += answer - 1;
                most += options.getInt(q) - 1;
            }
            return new JSONObject().put("success", true)
                    .put("data", new JSONObject().put("triage_score", String.valueOf(Math.round(100.0 * points / most))));
        });
    }

    private static JSONObject table(StubServer server) throws Exception {
        return server.data.getJSONObject("selfdoctor");
    }

    private static JSONObject list(StubServer server, String key) throws Exception {
        return new JSONObject().put("success", true).put("data", table(server).getJSONArray(key));
    }

    private static boolean anyOrHas(JSONObject diagnosis, String key, String value) throws Exception {
        JSONArray values = diagnosis.getJSONArray(key);
        boolean has = values.length() == 0;
        for (int i = 0; i < values.length(); i++) {
            has |= values.getString(i).equals(value);
        }
        return has;
    }
}
