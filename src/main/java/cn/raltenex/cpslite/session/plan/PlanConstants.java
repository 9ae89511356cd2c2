/*
 * Holds the plan type that PlanIdProvider writes for every plan.
 */
package cn.raltenex.cpslite.session.plan;

public class PlanConstants {

    public enum PlanType {
        PLAN_TYPE_LOCAL_SINGLE
    }
}
