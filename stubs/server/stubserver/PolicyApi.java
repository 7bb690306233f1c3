package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Policies, plans, dependants, entitlements and limits, card details and providers' QR codes,
 * computed from the data.json keys policies, dependants, plans, entitlements, goldEntitlements,
 * coverageClaims, policyInfo, virtualCards and qrProviders (cards keyed by card number, plans by
 * plan code).
 */
final class PolicyApi {
    private PolicyApi() {
    }

    static void register(StubServer server) {
        server.on(StubServer.OPTIMAL + "PostMemberDependentDetails", true, request -> {
            JSONObject principal = server.data.getJSONObject("dependants").optJSONObject(request.param("pstCardNo"));
            if (principal == null) {
                return status("0", "No member found for card " + request.param("pstCardNo")).put("result", "0");
            }
            return status("1", "").put("result", "1").put("Dependents", principal.getJSONArray("Dependents"))
                    .put("MemberDependentDetails", new JSONArray().put(principal));
        });
        // The plan codes a card may use for one kind of request.
        server.on(StubServer.OPTIMAL + "PostPlanCode", true, request -> plans(server, request, "claim"));
        server.on(StubServer.OPTIMAL + "PostPlanCodeForSPGLRequest", true, request -> plans(server, request, "gl"));
        server.on(StubServer.OPTIMAL + "PostPlanCodeForHospitalGLRequest", true, request -> plans(server, request, "hospital_gl"));
        server.on(StubServer.OPTIMAL + "PostPlanCodeForPharmacyRequest", true, request -> plans(server, request, "pharmacy"));
        server.on(StubServer.OPTIMAL + "PostPolicyInfo", true, request -> {
            Object info = server.data.getJSONObject("policyInfo").opt(request.param("pstCardNo"));
            if (info == null) {
                return status("0", "No policy holder for this card.");
            }
            return status("1", "").put("Policyinfo", new JSONArray().put(info).toString());
        });
        server.on(StubServer.OPTIMAL + "PostMemberEntitlement", true,
                request -> entitlement(server, request.param("pstCardNo"), request.param("pstPaln")));
        server.on(StubServer.SECURE + "GetMemberEntitlement2", false, request -> {
            for (Iterator<String> users = server.data.getJSONObject("policies").keys(); users.hasNext(); ) {
                JSONArray policies = server.data.getJSONObject("policies").getJSONArray(users.next());
                for (int i = 0; i < policies.length(); i++) {
                    JSONObject policy = policies.getJSONObject(i);
                    if (policy.getString("POLICY_NO").equals(request.param("pstPolicyNo"))
                            && policy.getString("NEW_IC").equals(request.param("pstNationalId"))) {
                        return entitlement(server, policy.getString("CARD_NO"), request.param("pstPaln"));
                    }
                }
            }
            return status("0", "No policy " + request.param("pstPolicyNo") + " for this IC.");
        });
        server.on(StubServer.SECURE + "GetMemberEntitlementForGoldmember", false, request -> {
            JSONArray limits = server.data.getJSONObject("goldEntitlements").optJSONArray(request.param("pstPaln"));
            if (limits == null || plan(server, request.param("pstCardNo"), request.param("pstPaln")) == null) {
                return new JSONObject().put("status", "0").put("Message", "No gold member limits for this card.");
            }
            return new JSONObject().put("status", "1").put("Response", limits.toString());
        });
        // Claims paid under one coverage of the card's plan within the dates.
        server.on(StubServer.OPTIMAL + "PostCoverageRelatedClaims", true, request -> {
            JSONArray list = new JSONArray();
            JSONArray claims = claims(server, request.param("pstCardNo"));
            for (int c = 0; c < claims.length(); c++) {
                JSONObject claim = claims.getJSONObject(c);
                String date = claim.getString("AdmissionDate");
                if (claim.getString("PlanCode").equals(request.param("pstPalnCode"))
                        && claim.getString("Coverage").equals(request.param("pstCoverage"))
                        && date.compareTo(request.param("pstStartDate")) >= 0 && date.compareTo(request.param("pstEndDate")) <= 0) {
                    list.put(claim);
                }
            }
            return status("1", list.length() + " claim(s)").put("EntitlementList", list);
        });
        server.on(StubServer.OPTIMAL + "PostVirtualCard", true, request -> {
            String card = request.param("pstCardNo");
            JSONObject info = server.data.getJSONObject("virtualCards").optJSONObject(card);
            JSONObject person = person(server, card);
            if (info == null || person == null) {
                return status("0", "No virtual card is issued for this card.");
            }
            String cardInfo = String.join("<br/>", card, person.getString("Name"), person.getString("PolicyNo"),
                    info.getString("Global"), info.getString("MemberSince"));
            return status("1", "").put("CardInfoList", new JSONArray().put(new JSONObject().put("CardInfo", cardInfo)
                    .put("CardImage", server.baseUrl() + "cards?pstCardNo=" + card).put("FontColor", info.getString("FontColor"))));
        });
        // The card background: a plain image in the card's colour.
        server.on("cards", false, request -> {
            String card = request.param("pstCardNo");
            BufferedImage image = new BufferedImage(314, 200, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics graphics = image.getGraphics();
            graphics.setColor(Color.decode(server.data.getJSONObject("virtualCards").getJSONObject(card).getString("CardColor")));
            graphics.fillRect(0, 0, 314, 200);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new StubServer.Reply(200, "image/png", png.toByteArray());
        });
        server.on(StubServer.OPTIMAL + "PostQRMobileInquiry", true, request -> {
            JSONObject provider = server.data.getJSONObject("qrProviders").optJSONObject(request.param("pstProviderCode"));
            JSONObject person = person(server, request.param("pstCardNo"));
            String code;
            String text;
            if (provider == null || person == null) {
                return status("0", "This QR code is not a panel provider's code.");
            } else if (panelPlan(server, provider, request.param("pstCardNo")) == null) {
                code = "100051";
                text = "<b>" + provider.getString("Name") + "</b><br/>" + person.getString("Name")
                        + " is not covered at this provider.";
            } else {
                code = "000000";
                text = "<b>" + provider.getString("Name") + "</b><br/>" + person.getString("Name") + " is covered under "
                        + panelPlan(server, provider, request.param("pstCardNo")) + ". Register this visit?";
            }
            return status("1", "").put("QRMobileInquiryList", new JSONArray()
                    .put(new JSONObject().put("ApprovalCode", code).put("PrintableText", text)));
        });
        // Registers the visit; it then shows in data.qrRegistrations.
        server.on(StubServer.OPTIMAL + "PostQRMobileRegistration", true, request -> {
            JSONObject provider = server.data.getJSONObject("qrProviders").optJSONObject(request.param("pstProviderCode"));
            if (provider == null || panelPlan(server, provider, request.param("pstCardNo")) == null) {
                return status("0", "Registration is not allowed for this member at this provider.");
            }
            if (!server.data.has("qrRegistrations")) {
                server.data.put("qrRegistrations", new JSONArray());
            }
            JSONArray registrations = server.data.getJSONArray("qrRegistrations");
            String reference = String.format(Locale.ROOT, "QR%04d", registrations.length() + 1);
            registrations.put(new JSONObject().put("Reference", reference).put("CardNo", request.param("pstCardNo"))
                    .put("ProviderCode", request.param("pstProviderCode")));
            return status("1", "Registered at " + provider.getString("Name") + ". Reference " + reference + ".");
        });
    }

    static boolean contains(JSONArray array, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject status(String status, String message) throws Exception {
        return new JSONObject().put("Status", status).put("Message", message);
    }

    private static JSONObject plans(StubServer server, StubServer.Request request, String kind) throws Exception {
        JSONArray plans = server.data.getJSONObject("plans").optJSONArray(request.param("pstCardNo"));
        JSONArray list = new JSONArray();
        for (int i = 0; plans != null && i < plans.length(); i++) {
            JSONObject plan = plans.getJSONObject(i);
            if (contains(plan.getJSONArray("Requests"), kind)) {
                list.put(new JSONObject().put("PLANCODE", plan.getString("PLANCODE")).put("FDESC", plan.getString("FDESC")));
            }
        }
        if (list.length() == 0) {
            return status("0", "No plan of this member allows this request.");
        }
        return status("1", "").put("PlanList", list);
    }

    /** The card's plan with this code, or null. */
    static JSONObject plan(StubServer server, String card, String planCode) throws Exception {
        JSONArray plans = server.data.getJSONObject("plans").optJSONArray(card);
        for (int i = 0; plans != null && i < plans.length(); i++) {
            if (plans.getJSONObject(i).getString("PLANCODE").equals(planCode)) {
                return plans.getJSONObject(i);
            }
        }
        return null;
    }

    /** The first of the card's plans the provider is on the panel of, or null. */
    private static String panelPlan(StubServer server, JSONObject provider, String card) throws Exception {
        JSONArray plans = server.data.getJSONObject("plans").optJSONArray(card);
        for (int i = 0; plans != null && i < plans.length(); i++) {
            if (contains(provider.getJSONArray("Plans"), plans.getJSONObject(i).getString("PLANCODE"))) {
                return plans.getJSONObject(i).getString("PLANCODE");
            }
        }
        return null;
    }

    private static JSONArray claims(StubServer server, String card) throws Exception {
        JSONArray claims = server.data.getJSONObject("coverageClaims").optJSONArray(card);
        return claims == null ? new JSONArray() : claims;
    }

    /** The principal or dependant holding the card, or null. */
    private static JSONObject person(StubServer server, String card) throws Exception {
        JSONObject all = server.data.getJSONObject("dependants");
        for (Iterator<String> keys = all.keys(); keys.hasNext(); ) {
            JSONObject principal = all.getJSONObject(keys.next());
            if (principal.getString("CardNo").equals(card)) {
                return principal;
            }
            JSONArray dependents = principal.getJSONArray("Dependents");
            for (int i = 0; i < dependents.length(); i++) {
                if (dependents.getJSONObject(i).getString("CardNo").equals(card)) {
                    return dependents.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** The plan's entitlement with each coverage's year-to-date consumption from the card's claims. */
    private static JSONObject entitlement(StubServer server, String card, String planCode) throws Exception {
        JSONObject entitlement = server.data.getJSONObject("entitlements").optJSONObject(planCode);
        if (entitlement == null || plan(server, card, planCode) == null) {
            return status("0", "No entitlement for plan " + planCode + " on this card.");
        }
        entitlement = new JSONObject(entitlement.toString());
        JSONArray coverage = entitlement.getJSONArray("COVERAGE");
        for (int i = 0; i < coverage.length(); i++) {
            JSONObject item = coverage.getJSONObject(i);
            double total = 0;
            boolean any = false;
            JSONArray claims = claims(server, card);
            for (int c = 0; c < claims.length(); c++) {
                JSONObject claim = claims.getJSONObject(c);
                String date = claim.getString("AdmissionDate");
                if (claim.getString("PlanCode").equals(planCode)
                        && claim.getString("Coverage").equals(item.getString("CODE").replace(" ", ""))
                        && date.compareTo(item.getString("START_DATE")) >= 0 && date.compareTo(item.getString("END_DATE")) <= 0) {
                    total += Double.parseDouble(claim.getString("PaidtoClaimAmt"));
                    any = true;
                }
            }
            item.put("YTDCONSUMP", any ? String.format(Locale.ROOT, "%.2f", total) : "");
        }
        return status("1", "").put("EntitlementList", new JSONArray().put(entitlement).toString());
    }
}
