/*
 * Checks the report endpoints and the export service against a fixed set of activity rows on one
 * project. Every test shares the setup rows and a seven-day range passed as startDate and endDate.
 * The assertions trace minute sums by employee, project, week, day, skill and category, a
 * threshold report, and a utilization spreadsheet read back with Apache POI. They also cover team
 * lookup by deleted flag and the 404 answers for unknown reports and exports.
 */
package com.fs.ps.app.controller;

import com.fs.ps.app.IntegrationTest;
import com.fs.ps.app.application.services.port.IApplicationConfigService;
import com.fs.ps.app.application.services.port.IExportService;
import com.fs.ps.app.domain.model.AppConfigModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.within;

class ReportControllerTest extends IntegrationTest {

    /**
     * The leave row at 09:00 on the end day is still counted in the tests below, so rows later on
     * that day fall inside the range.
     */
    private static final String RANGE = "?startDate=2026-12-01T00:00:00&endDate=2026-12-07T00:00:00";

    @Autowired
    private IApplicationConfigService applicationConfigService;

    @Autowired
    private IExportService exportService;

    // Apollo: Alice 120 + 60 on Design, Bob 30 on Build, Alice 999 on Later outside the range; Alice 45 non project, Bob a day of leave
    @BeforeEach
    void insertActivities() {
        // Employee 10 is always on team 1 and employee 11 on team 2, which the team filters below
        // rely on. The last statement gives every row a recorded end equal to its start.
        sql("insert into fs_project_model (id, name, category) values (1, 'Apollo', 'Engineering')",
                "insert into fs_task_model (id, name, project_id, est_start_time, est_completion_time) values "
                        + "(1, 'Design', 1, '2026-12-01', '2026-12-03'), (2, 'Build', 1, '2026-12-02', '2026-12-04'), "
                        + "(3, 'Later', 1, '2026-12-10', '2026-12-11')",
                "insert into fs_task_activity_model (task_id, employee_id, user_team_id, task_activity_type, type, duration_mins, actual_start_time) values "
                        + "(1, 10, 1, 'BILLABLE', 'PROJECT', 120, '2026-12-01 09:00:00'), (1, 10, 1, 'BILLABLE', 'PROJECT', 60, '2026-12-02 09:00:00'), "
                        + "(2, 11, 2, 'BILLABLE', 'PROJECT', 30, '2026-12-03 09:00:00'), (3, 10, 1, 'BILLABLE', 'PROJECT', 999, '2026-12-10 09:00:00'), "
                        + "(null, 10, 1, 'NON_BILLABLE', 'NON_PROJECT', 45, '2026-12-04 09:00:00'), (null, 11, 2, 'NON_BILLABLE', 'LEAVE', 480, '2026-12-07 09:00:00')",
                "update fs_task_activity_model set recorded_end_time = actual_start_time");
    }

    @Test
    void format3ExportHasOneUtilizationRowAnEmployee() throws IOException {
        // This holiday hour for employee 10 exists only in this test. It feeds the total and Non
        // Billable cells but not the billable or leave ones.
        sql("insert into fs_task_activity_model (employee_id, user_team_id, task_activity_type, type, duration_mins, actual_start_time, recorded_end_time) "
                + "values (10, 1, 'NON_BILLABLE', 'HOLIDAY', 60, '2026-12-05 09:00:00', '2026-12-05 09:00:00')");
        byte[] bytes = webTestClient.get().uri("/reports/{type}/export" + RANGE, "format 3").exchange()
                .expectStatus().isOk()
                .expectBody(byte[].class).returnResult().getResponseBody();
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(bytes))) {
            assertThat(workbook.getSheetName(0)).isEqualTo("01 Dec 2026 - 07 Dec 2026");
            Sheet sheet = workbook.getSheet("Utilization");
            // getLastRowNum is zero-based, so 2 means a header row plus one row for each of the
            // two employees.
            assertThat(sheet.getLastRowNum()).isEqualTo(2);
            // Five working days matches the five weekdays in the seven-day range; the extra
            // holiday falls on a Saturday.
            assertThat(sheet.getRow(0).getCell(3).getStringCellValue()).isEqualTo("Total Working Days 5 (days)");
            assertThat(sheet.getRow(0).getCell(11).getStringCellValue()).isEqualTo("Apollo");
            // billable days, billable + non billable + leave as a fraction of a day, leave days
            assertRow(sheet.getRow(1), "Alice", 180 / 480.0, 285 / 1440.0, 0);
            // the Non Billable column sums the non project and holiday minutes
            assertThat(sheet.getRow(1).getCell(10).getNumericCellValue()).isCloseTo(105 / 1440.0, within(1e-9));
            // For employee 11: 30 billable minutes over a 480-minute day, a total of 30 + 480 =
            // 510 minutes as a share of 1440, and 480 leave minutes making one leave day. For
            // employee 10 above: 120 + 60 = 180 billable, 180 + 45 + 60 = 285 total, and 45 + 60 =
            // 105 non billable.
            assertRow(sheet.getRow(2), "Bob", 30 / 480.0, 510 / 1440.0, 1);
        }
    }

    /**
     * Compares the name with the billable-days, total-time and leave-days cells of one row, each
     * number within 1e-9 because the cells are doubles.
     */
    private void assertRow(Row row, String employeeName, double billableDays, double totalTime, double leaveDays) {
        assertThat(row.getCell(1).getStringCellValue()).isEqualTo(employeeName);
        assertThat(row.getCell(3).getNumericCellValue()).isCloseTo(billableDays, within(1e-9));
        assertThat(row.getCell(6).getNumericCellValue()).isCloseTo(totalTime, within(1e-9));
        assertThat(row.getCell(8).getNumericCellValue()).isCloseTo(leaveDays, within(1e-9));
    }

    @Test
    void project15PercentageNamesOnlyEmployeesAtOrAboveTheThreshold() {
        // Apollo's minutes in range are 120 + 60 + 30 = 210. Employee 10 has 180 / 210 = 85.71%
        // and is named, while employee 11 at 30 / 210 ≈ 14.29% falls below 15% and is left out.
        webTestClient.get().uri("/reports/PROJECT_15_PERCENTAGE" + RANGE).exchange()
                .expectStatus().isOk()
                .expectBody()
                .jsonPath("$.data.length()").isEqualTo(1)
                .jsonPath("$.data[0].projectName").isEqualTo("Apollo")
                .jsonPath("$.data[0].totalActualProjectDurationInMins").isEqualTo(210)
                .jsonPath("$.data[0].aboveThresholdEmployees").isEqualTo(List.of("Alice (85.71%)"));
        // Calling the export service directly, with null for the last two arguments, gives the
        // same single project row.
        assertThat((List<?>) exportService.getReportData("PROJECT_15_PERCENTAGE", LocalDateTime.parse("2026-12-01T00:00:00"),
                LocalDateTime.parse("2026-12-07T00:00:00"), null, null).block().getData()).hasSize(1);
    }

    @Test
    void employeeUtilizationSumsMinutesByEmployeeThenTaskTypeForTheSelectedEmployeesElseTeams() {
        // Both filters are sent, yet only employee 10 comes back, although team 2 is employee
        // 11's. Employee ids therefore take precedence over team ids.
        webTestClient.get().uri("/reports/EMPLOYEE_UTILIZATION" + RANGE + "&userTeamIds=2&employeeIds=10").exchange()
                .expectStatus().isOk()
                .expectBody()
                .jsonPath("$.data.Alice.PROJECT").isEqualTo(180)
                .jsonPath("$.data.Alice.NON_PROJECT").isEqualTo(45)
                .jsonPath("$.data.Bob").doesNotExist();
        // With only team 2, employee 11's minutes appear by type: 30 PROJECT and 480 LEAVE.
        webTestClient.get().uri("/reports/EMPLOYEE_UTILIZATION" + RANGE + "&userTeamIds=2").exchange()
                .expectStatus().isOk()
                .expectBody()
                .jsonPath("$.data.Bob.PROJECT").isEqualTo(30)
                .jsonPath("$.data.Bob.LEAVE").isEqualTo(480)
                .jsonPath("$.data.Alice").doesNotExist();
    }

    @Test
    void groupedReportsSumMinutesByTheirRowThenColumn() {
        // Only employee 10's rows get the skill and a 100-minute estimate; employee 11's rows keep
        // null for both.
        sql("update fs_task_activity_model set skill = 'java', est_duration_mins = 100 where employee_id = 10");
        // The weekly keys are the Monday that opens each week. The three Apollo rows sum to 210,
        // and the leave row, which has no task and so no project, sits under the null key.
        webTestClient.get().uri("/reports/WEEKLY_PROJECT_HOURS" + RANGE).exchange().expectBody()
                .jsonPath("$.data.Apollo['2026-11-30']").isEqualTo(210)
                .jsonPath("$.data.null['2026-12-07']").isEqualTo(480);
        // Estimates are summed only over in-range rows that have one: 100 + 100 from employee 10's
        // two Design rows.
        webTestClient.get().uri("/reports/WEEKLY_PO_ESTIMATION" + RANGE).exchange().expectBody()
                .jsonPath("$.data.Apollo['2026-11-30']").isEqualTo(200);
        webTestClient.get().uri("/reports/EMPLOYEE_SITE_ACTIVITY" + RANGE).exchange().expectBody()
                .jsonPath("$.data.Alice['2026-12-01']").isEqualTo(120);
        // The skill totals include the non-project row: 120 + 60 + 45 = 225.
        webTestClient.get().uri("/reports/UTILIZATION_BY_EMPLOYEE_BY_SKILLS" + RANGE).exchange().expectBody()
                .jsonPath("$.data.Alice.java").isEqualTo(225);
        // By category, the non-project 45 minutes are not under Engineering, leaving 120 + 60 =
        // 180.
        webTestClient.get().uri("/reports/UTILIZATION_BY_EMPLOYEE_BY_PROJECT_CATEGORY" + RANGE).exchange().expectBody()
                .jsonPath("$.data.Alice.Engineering").isEqualTo(180);
        // Employee 11's 30 minutes carry no skill and land under the null key.
        webTestClient.get().uri("/reports/PROJECT_DETAILS_BY_SKILLS" + RANGE).exchange().expectBody()
                .jsonPath("$.data.Apollo.java").isEqualTo(180)
                .jsonPath("$.data.Apollo.null").isEqualTo(30);
        // The dump lists one entry per in-range activity in start-time order; the 999-minute row
        // is excluded.
        webTestClient.get().uri("/reports/TIME_SHEET_DUMP" + RANGE).exchange().expectBody()
                .jsonPath("$.data[*].taskActivityDuration").isEqualTo(List.of(120, 60, 30, 45, 480));
    }

    @Test
    void allTeamsAreTheUserTeamsWhoseDeletedFlagMatches() {
        // Team C is a deleted USER_TEAM, and Java is a SKILL, so it is in neither list. Team A and
        // Team B are the undeleted teams already present.
        sql("insert into fs_app_config_model (id, name, type, deleted) values (3, 'Team C', 'USER_TEAM', 1), (4, 'Java', 'SKILL', 0)");
        assertThat(applicationConfigService.getAllTeams(false).block()).extracting(AppConfigModel::getName)
                .containsExactlyInAnyOrder("Team A", "Team B");
        assertThat(applicationConfigService.getAllTeams(true).block()).extracting(AppConfigModel::getName).containsExactly("Team C");
    }

    @Test
    void estimateVsActualGivesTheTasksOfTheRangeWorkedOnByTheTeams() {
        // Only Design has team 1 activity in the range: Build was worked by team 2, and Later lies
        // after the range. billableHours carries the minute sum 120 + 60 = 180.
        webTestClient.get().uri("/reports/EST_VS_ACTUAL_BY_DELIVERABLES" + RANGE + "&userTeamIds=1").exchange()
                .expectStatus().isOk()
                .expectBody()
                .jsonPath("$.data.length()").isEqualTo(1)
                .jsonPath("$.data[0].name").isEqualTo("Design")
                .jsonPath("$.data[0].billableHours").isEqualTo(180);
    }

    @Test
    void exportOfAReportTypeWithoutProcessorAndAnUnknownReportAreNotFound() {
        // DEFAULT has no export processor and UNKNOWN is no report type, yet both answer 404, as
        // does UNKNOWN without /export.
        webTestClient.get().uri("/reports/DEFAULT/export" + RANGE).exchange()
                .expectStatus().isNotFound();
        webTestClient.get().uri("/reports/UNKNOWN/export" + RANGE).exchange()
                .expectStatus().isNotFound();
        webTestClient.get().uri("/reports/UNKNOWN" + RANGE).exchange()
                .expectStatus().isNotFound();
    }
}
