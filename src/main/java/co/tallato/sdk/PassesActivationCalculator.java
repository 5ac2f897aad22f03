package co.tallato.sdk;

import java.util.Calendar;

import co.tallato.sdk.Api.ApiUtility;
import co.tallato.sdk.model.common.PassUse;

/**
 * Works out where a pass stands at a given time.
 */
public final class PassesActivationCalculator {
    private PassesActivationCalculator() {
    }

    /**
     * "EXPIRED" past its expiration, "USING" while one of its uses runs, "USED" with no uses left
     * (limited passes), else "USABLE".
     */
    public static String getCurrentPassStatus(Calendar now, Pass pass) {
        Calendar expiration = pass.getExpiration();
        if (expiration != null && !expiration.after(now)) return "EXPIRED";
        for (PassUse passUse : pass.getPassUses()) {
            Calendar end = ApiUtility.getCalendarFromS(passUse.getExpiration());
            if (end != null && end.after(now)) return "USING";
        }
        if (pass.getAllowedUses() > 0 && pass.getRemainingUses() <= 0) return "USED";
        return "USABLE";
    }

    /** False when one of the pass's V3 templates is no longer valid at this time. */
    public static boolean hasUpdatedV3(Calendar now, Pass pass) {
        for (PassEvent passEvent : pass.getPassEvents()) {
            if (passEvent.getEvent() == null) continue;
            for (V3Template template : passEvent.getEvent().getV3Templates()) {
                Calendar validUntil = ApiUtility.getCalendarFromS(template.getValidUntil());
                if (validUntil != null && !validUntil.after(now)) return false;
            }
        }
        return true;
    }
}
