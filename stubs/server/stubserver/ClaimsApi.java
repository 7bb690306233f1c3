/*
 * Registers claim handlers that read and extend the shared server.data. Form lookups filter the
 * provider, physician, coverage and diagnosis tables. Submissions append a record under
 * claimRecords for their card, with an ID made of a prefix and the count of stored records across
 * every card plus one, so with three records already stored a GL request gets GLR0004. The status
 * lists return one page of these records, newest first: PageNo 2 with PageSize 10 over 25 rows
 * gives the rows at indices 14 down to 5. The guide page and the claim-form PDFs are registered at
 * paths read once from stubs/server/data.json, while their content is read from server.data on
 * each request. Any exception raised while registering is rethrown by register as an
 * IllegalStateException.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * Claims: the lookups of the request forms, the submissions and their files, the status lists,
 * medical-visit history, GL letters, medical chits, admission status, the admission guide and
 * the claim forms.
 */
final class ClaimsApi {
    private static final String O = StubServer.OPTIMAL;

    private ClaimsApi() {
    }

    static void register(StubServer server) {
        try {
            registerAll(server);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void registerAll(StubServer server) throws Exception {
        // Form lookups.
        server.on(O + "PostHospital", true, r -> providers(server, r, false));
        server.on(O + "GetProviderForReimbursementClaim", true, r -> providers(server, null, false));
        server.on(O + "PostPharmacy", true, r -> providers(server, r, true));
        server.on(O + "PostPhysician", true, r -> ok("PhysicianList", server.data.getJSONObject("claimPhysicians").optJSONArray(r.param("pstprovider"))));
        server.on(O + "PostCoverage", true, r -> ok("CoverageList", server.data.getJSONObject("claimCoverages").optJSONArray(r.param("pstprovider"))));
        server.on(O + "PostDiagnosis", true, r -> diagnoses(server, r.param("fstAdmissionDate"), null, false));
        server.on(O + "PostDiagnosisFromSP", true, r -> diagnoses(server, r.param("fstAdmissionDate"), null, true));
        server.on(O + "PostDiagnosisbyCoverage", true, r -> diagnoses(server, r.param("fstAdmissionDate"), r.param("fstCoverage"), false));
        server.on(O + "GetAdmissionType", true, r -> ok("AdmissionTypeList", server.data.getJSONArray("admissionTypes")));
        server.on(O + "GetDeliveryType", true, r -> ok("DeliveryTypeList", server.data.getJSONArray("deliveryTypes")));

        // Submissions: stored with the card's records, so they show in the status list.
        server.on(O + "PostOnlineGlRequest", true, r -> submit(server, r, "02", "GLRequestID", "GLR"));
        server.on(O + "PostOnlineHospitalAdmissionGlRequest", false, r -> submit(server, r, "04", "GLRequestID", "HGR"));
        server.on(O + "PostReimbursementClaim", true, r -> submit(server, r, "01", "IclaimRequestID", "ICR"));
        server.on(O + "PostPharmacyClaim", true, r -> submit(server, r, "03", "PharmacyRequestID", "PHR"));
        server.on(O + "PostTeleHealthRequest", true, r -> submit(server, r, "05", "GLRequestID", "TLR"));
        server.on(O + "PostOnlineClaimFile", true, r -> {
            JSONObject record = record(server, r.param("pstClaimId"));
            byte[] file = Base64.getMimeDecoder().decode(r.param("pstUploadFileData"));
            if (record == null || file.length == 0 || r.param("pstUploadFileName").isEmpty()) {
                return status("0", "The file could not be attached to request " + r.param("pstClaimId") + ".");
            }
            record.append("Files", new JSONObject().put("FileName", r.param("pstUploadFileName"))
                    .put("MemId", r.param("pstMemId")).put("Data", r.param("pstUploadFileData")));
            return status("1", r.param("pstUploadFileName") + " uploaded.");
        });
        server.on(O + "PostDeactivateIclaim", true, r -> {
            JSONObject record = record(server, r.param("pstIClaimId"));
            if (record == null) {
                return status("0", "No request " + r.param("pstIClaimId") + ".");
            }
            record.put("Status", "Cancelled").put("Remarks", r.param("pstErrormsg"));
            return status("1", "Request " + r.param("pstIClaimId") + " cancelled.");
        });

        // Status lists, paged; the tele kinds through their own endpoints.
        server.on(O + "PostOnlineClaimRecords", true, r -> {
            JSONArray rows = new JSONArray();
            JSONArray all = records(server, r.param("pstCardNo"));
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("Type").equals(r.param("pstType"))) {
                    rows.put(all.getJSONObject(i));
                }
            }
            return page(rows, r, "OnlineClaimList");
        });
        String[][] tele = {{"PostTeleAppoinments", "appointment"}, {"PostTelePrescription", "prescription"},
                {"PostTeleLab", "elab"}, {"PostTeleReferral", "referral"}};
        for (String[] t : tele) {
            server.on(O + t[0], true, r -> {
                JSONObject kinds = server.data.getJSONObject("teleRecords").optJSONObject(r.param("pstCardNo"));
                return page(kinds == null ? new JSONArray() : kinds.getJSONArray(t[1]), r, "TeleAppoinmentsList");
            });
        }

        // Medical-visit history.
        String[][] visits = {{"PostMedicalVisitGL", "GL"}, {"PostMedicalVisitIP", "IP"}, {"PostMedicalVisitGP", "GP"},
                {"PostMedicalVisitOPSP", "OPSP"}, {"PostMedicalVisitClaimsForGoldmember", "GOLD"},
                {"PostMedicalVisitPharmacy", "PHAR"}, {"PostMedicalVisitClaims", "CLAIM"}};
        for (String[] v : visits) {
            server.on(O + v[0], true, r -> {
                JSONObject kinds = server.data.getJSONObject("medicalVisits").optJSONObject(r.param("pstCardNo"));
                JSONArray list = kinds == null ? new JSONArray() : kinds.getJSONArray(v[1]);
                return list.length() == 0 ? status("0", "No medical visits found.") : ok("ViewGLList", list);
            });
        }

        // GL letters and medical chits.
        server.on(O + "PostGLLetter", true, r -> {
            JSONArray list = server.data.getJSONObject("glLetters").optJSONArray(r.param("pstCardNo"));
            return list == null || list.length() == 0 ? status("0", "No GL letters found.") : ok("GlList", list);
        });
        server.on(O + "PostGlDocumentOnClaimsId", true, r -> document(server, r.param("pstClaimsid")));
        server.on(O + "PostTeleDocumentbyIclaimid", true, r -> document(server, r.param("pstClaimsid")));
        server.on(O + "PostGlDocument", true, r -> {
            JSONArray list = server.data.getJSONObject("glLetters").optJSONArray(r.param("pstCardNo"));
            return document(server, list == null || list.length() == 0 ? "" : list.getJSONObject(0).getString("Claims_Id"));
        });
        server.on(O + "postClaimListforMedicalChit", true, r -> {
            JSONArray list = server.data.getJSONObject("medicalChitClaims").optJSONArray(r.param("pstCardNo"));
            return list == null || list.length() == 0 ? status("0", "No claims need a medical chit.") : ok("ClaimList", list);
        });
        server.on(O + "PostMedicalChit", true, r -> {
            if (r.param("pstUploadFileData").isEmpty()) {
                return status("0", "No file received.");
            }
            server.data.getJSONObject("medicalChits").put(r.param("pstClaimID"), new JSONObject()
                    .put("FileName", r.param("pstUploadFileName")).put("CardNo", r.param("pstCardNo"))
                    .put("Data", r.param("pstUploadFileData")));
            return status("1", "Medical chit for claim " + r.param("pstClaimID") + " uploaded.");
        });
        server.on(O + "PostMedicalChitOnClaimsId", true, r -> {
            JSONObject chit = server.data.getJSONObject("medicalChits").optJSONObject(r.param("pstClaimsid"));
            return chit == null ? status("0", "No Medical Chit to Print")
                    : status("1", "").put("ViewGLList", new JSONArray().put(chit.getString("Data")));
        });

        // Admission status, the admission guide and the claim forms.
        server.on(O + "PostCurrentAdmissionStatus", false, r -> {
            JSONArray list = server.data.getJSONObject("admissionStatus").optJSONArray(r.param("pstCardNo"));
            return list == null || list.length() == 0 ? status("0", "No current hospital admission.") : ok("AdmissionStatusList", list);
        });
        server.on(O + "GetHospitalGuide", true, r -> {
            JSONObject guide = server.data.getJSONObject("hospitalGuide");
            return ok("GuideList", guide.getJSONArray("GuideList")).put("FullPath", server.baseUrl() + guide.getString("FullPath"));
        });
        // The guide page and the forms are served under the paths data.json gives them.
        JSONObject initial = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        server.on(initial.getJSONObject("hospitalGuide").getString("FullPath"), false,
                r -> new StubServer.Reply(200, "text/html", server.data.getJSONObject("hospitalGuide").getString("Page").getBytes(StandardCharsets.UTF_8)));
        server.on(O + "GetDownloadClaimForms", true, r -> {
            JSONArray forms = server.data.getJSONArray("claimForms");
            JSONArray list = new JSONArray();
            for (int i = 0; i < forms.length(); i++) {
                list.put(new JSONObject().put("FileName", server.baseUrl() + forms.getJSONObject(i).getString("FileName"))
                        .put("Desc", forms.getJSONObject(i).getString("Desc")));
            }
            return ok("DownloadList", list);
        });
        JSONArray forms = initial.getJSONArray("claimForms");
        for (int i = 0; i < forms.length(); i++) {
            String name = forms.getJSONObject(i).getString("FileName");
            server.on(name, false, r -> {
                JSONArray current = server.data.getJSONArray("claimForms");
                for (int j = 0; j < current.length(); j++) {
                    if (current.getJSONObject(j).getString("FileName").equals(name)) {
                        return new StubServer.Reply(200, "application/pdf", Base64.getMimeDecoder().decode(current.getJSONObject(j).getString("Data")));
                    }
                }
                return new StubServer.Reply(404, "text/plain", new byte[0]);
            });
        }
    }

    static JSONObject status(String status, String message) throws Exception {
        return new JSONObject().put("Status", status).put("Message", message);
    }

    static JSONObject ok(String key, JSONArray list) throws Exception {
        return list == null ? status("0", "No records found.") : status("1", "").put(key, list);
    }

    /**
     * The hospitals and clinics, or the pharmacies; for a request that names a card and a plan
     * (pstCardNo, pstplan), only those the card's plan allows.
     */
    static JSONObject providers(StubServer server, StubServer.Request r, boolean pharmacy) throws Exception {
        JSONArray all = server.data.getJSONArray("claimProviders");
        boolean held = r == null || PolicyApi.plan(server, r.param("pstCardNo"), r.param("pstplan")) != null;
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.getString("Type").equals("PHARMACY") == pharmacy && (r == null || held && PolicyApi.contains(p.getJSONArray("Plans"), r.param("pstplan")))) {
                list.put(new JSONObject().put("ProviderCode", p.getString("ProviderCode")).put("Name", p.getString("Name")));
            }
        }
        return ok("ProviderList", list);
    }

    /** Diagnoses valid on the date ("Y-M-D", unpadded), of a coverage or of specialists when asked. */
    static JSONObject diagnoses(StubServer server, String date, String coverage, boolean specialist) throws Exception {
        String[] ymd = date.split("-");
        if (ymd.length != 3) {
            return status("0", "Please select the date first.");
        }
        String day = String.format("%04d-%02d-%02d", Integer.parseInt(ymd[0].trim()), Integer.parseInt(ymd[1].trim()), Integer.parseInt(ymd[2].trim()));
        JSONArray all = server.data.getJSONArray("claimDiagnoses");
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject d = all.getJSONObject(i);
            boolean inCoverage = coverage == null || d.getJSONArray("Coverages").toString().contains("\"" + coverage + "\"");
            if (d.getString("ValidFrom").compareTo(day) <= 0 && inCoverage && (!specialist || d.getBoolean("Specialist"))) {
                list.put(new JSONObject().put("REFCD", d.getString("REFCD")).put("FDESC", d.getString("FDESC")));
            }
        }
        return list.length() == 0 ? status("0", "No diagnosis found for this date.") : ok("DiagnosisList", list);
    }

    static JSONArray records(StubServer server, String cardNo) throws Exception {
        JSONObject byCard = server.data.getJSONObject("claimRecords");
        if (!byCard.has(cardNo)) {
            byCard.put(cardNo, new JSONArray());
        }
        return byCard.getJSONArray(cardNo);
    }

    /** The stored request with this request ID, of any card. */
    static JSONObject record(StubServer server, String requestId) throws Exception {
        JSONObject byCard = server.data.getJSONObject("claimRecords");
        for (String card : byCard.keySet()) {
            JSONArray list = byCard.getJSONArray(card);
            for (int i = 0; i < list.length(); i++) {
                JSONObject rec = list.getJSONObject(i);
                for (String key : new String[]{"GLRequestID", "IclaimRequestID", "PharmacyRequestID"}) {
                    if (requestId.equals(rec.optString(key, null))) {
                        return rec;
                    }
                }
            }
        }
        return null;
    }

    static String providerName(StubServer server, String code) throws Exception {
        JSONArray all = server.data.getJSONArray("claimProviders");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("ProviderCode").equals(code)) {
                return all.getJSONObject(i).getString("Name");
            }
        }
        return "";
    }

    static String physicianName(StubServer server, String provider, String id) throws Exception {
        JSONArray list = server.data.getJSONObject("claimPhysicians").optJSONArray(provider);
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.getJSONObject(i).getString("PhysicianID").equals(id)) {
                return list.getJSONObject(i).getString("PhysicianName");
            }
        }
        return "";
    }

    /** Stores a request of the given type for the card and answers with its new request ID. */
    static JSONObject submit(StubServer server, StubServer.Request r, String type, String idKey, String prefix) throws Exception {
        String cardNo = r.param("fstCardNo");
        if (cardNo.isEmpty() || r.param("fstDocRcvDt").isEmpty() && r.param("fstDateofConsult").isEmpty()) {
            return status("0", "Card number and date are required.");
        }
        if (!type.equals("05") && r.param("fstHospital").isEmpty()) {
            return status("0", "Please select the provider.");
        }
        int count = 0;
        JSONObject byCard = server.data.getJSONObject("claimRecords");
        for (String card : byCard.keySet()) {
            count += byCard.getJSONArray(card).length();
        }
        String id = prefix + String.format("%04d", count + 1);
        String date = r.param("fstDocRcvDt").isEmpty() ? r.param("fstDateofConsult") : r.param("fstDocRcvDt");
        JSONObject rec = new JSONObject().put("Type", type).put(idKey, id).put("ClaimNo", "").put("ConsultationDate", date)
                .put("InsertDate", java.time.LocalDate.now().toString()).put("Status", "Submitted").put("Remarks", r.param("fstRemarks"))
                .put("Files", new JSONArray()).put("Form", new JSONObject(r.params));
        if (type.equals("05")) {
            rec.put("ApprovedRemarks", "").put("Symptoms", r.param("fstSymptoms")).put("ModeofConsult", r.param("fstModeofConsult"))
                    .put("PastMedicalHisoty", r.param("fstPastmedicalHistory")).put("BP", r.param("fstBP")).put("Temp", r.param("fstTemp"))
                    .put("Pulse", r.param("fstPulse")).put("DrugAllergy", r.param("fstDrugAllergy"));
        } else {
            rec.put("HospitalName", providerName(server, r.param("fstHospital")))
                    .put("PhysicianName", physicianName(server, r.param("fstHospital"), r.param("fstPhysician")));
        }
        records(server, cardNo).put(rec);
        return status("1", "Your request " + id + " has been submitted.").put("ClaimID", id);
    }

    /** One page of rows, newest first, with the total. */
    static JSONObject page(JSONArray rows, StubServer.Request r, String key) throws Exception {
        int pageNo = Math.max(1, Integer.parseInt(r.param("PageNo").isEmpty() ? "1" : r.param("PageNo")));
        int size = Math.max(1, Integer.parseInt(r.param("PageSize").isEmpty() ? "10" : r.param("PageSize")));
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * size; i < Math.min(rows.length(), pageNo * size); i++) {
            page.put(rows.getJSONObject(rows.length() - 1 - i));
        }
        if (rows.length() == 0) {
            return status("0", "No records found.").put("TotalRecords", "0");
        }
        return status("1", "").put("TotalRecords", String.valueOf(rows.length())).put(key, page);
    }

    static JSONObject document(StubServer server, String claimId) throws Exception {
        String pdf = server.data.getJSONObject("claimDocuments").optString(claimId, "");
        return pdf.isEmpty() ? status("0", "No Letter to Print") : status("1", "").put("ViewGLList", new JSONArray().put(pdf));
    }
}
