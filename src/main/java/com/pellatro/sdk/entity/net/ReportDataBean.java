/*
 * Extends ReportLostRateBean unchanged and declares no members.
 */
package com.pellatro.sdk.entity.net;

public class ReportDataBean extends ReportLostRateBean {
}
