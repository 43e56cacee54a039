package com.fenbevia.jsq.concrete.main.dietary;

/**
 * The weight dialog opened for a plan's final weight, on or after the plan's last day. It reports
 * to the same OnRecordDailyWeightListener; the plan screen saves the weight as the final one and
 * can then finish the plan.
 */
public class RecordFinalWeightFragment extends RecordPlanWeightFragment {
}
