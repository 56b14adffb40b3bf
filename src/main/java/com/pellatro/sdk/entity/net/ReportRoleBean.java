/*
 * Shares the ReportLostRateBean shape under its own name.
 */
package com.pellatro.sdk.entity.net;

public class ReportRoleBean extends ReportLostRateBean {
}
