/*
 * Holds the catalogue of report types. Each type has a code, its constant name, and a display
 * name. A lookup resolves a report from either form, and fixed template accessors are shared by
 * every type.
 */
package com.fs.ps.app.domain.model;

import java.util.Arrays;

import lombok.Getter;

public class ScheduleModel {

    public static class AutoReportInfo {

        @Getter
        public enum ReportType {
            DEFAULT("Default"),
            FORMAT_3("Format 3"),
            PROJECT_DETAILS_BY_SKILLS("Project Details By Skills"),
            EMPLOYEE_SITE_ACTIVITY("Employee Site Activity"),
            EMPLOYEE_UTILIZATION("Employee Utilization"),
            MY_UTILIZATION("My Utilization"),
            MY_TIMESHEET_DATA("My Timesheet Data"),
            MY_TIMESHEET_DATA_DUMP("My Timesheet Data Dump"),
            PROJECT_15_PERCENTAGE("Project 15 Percentage"),
            EST_VS_ACTUAL_BY_DELIVERABLES("Estimate Vs Actual By Deliverables"),
            WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY("Weekwise Employee Utilization Monthly"),
            WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY_ENE("Weekwise Employee Utilization Monthly ENE"),
            WEEKLY_PO_ESTIMATION("Weekly PO Estimation"),
            WEEKLY_PROJECT_HOURS("Weekly Project Hours"),
            TIME_SHEET_DUMP("Time Sheet Dump"),
            UTILIZATION_BY_EMPLOYEE_BY_PROJECT_CATEGORY("Utilization By Employee By Project Category"),
            UTILIZATION_BY_EMPLOYEE_BY_SKILLS("Utilization By Employee By Skills");

            private final String typeName;

            ReportType(String typeName) {
                this.typeName = typeName;
            }

            /**
             * The constants are checked in declaration order, and for each the code and then the
             * display name are compared ignoring case. "time sheet dump" and "TIME_SHEET_DUMP"
             * both give TIME_SHEET_DUMP. An unknown text or null gives null, not an exception, so
             * callers must handle null.
             */
            public static ReportType typeFromNameOrCode(String nameOrCode) {
                return Arrays.stream(values())
                        .filter(reportType -> reportType.name().equalsIgnoreCase(nameOrCode) || reportType.typeName.equalsIgnoreCase(nameOrCode))
                        .findFirst()
                        .orElse(null);
            }

            // No template ships: the export creates its workbook and sheet itself
            public String getFileName() {
                return null;
            }

            /**
             * Returns the same value, 0, for every report type.
             */
            public int getSheetNumber() {
                return 0;
            }
        }
    }
}
