/*
 * Port for reports chosen by code or name over a date range and a team and employee selection,
 * returned either as spreadsheet bytes or as data with meta information.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.response.report.ReportResponse;

import java.io.ByteArrayInputStream;
import java.time.LocalDateTime;
import java.util.List;

import reactor.core.publisher.Mono;

public interface IExportService {

    Mono<ByteArrayInputStream> exportXLS(String reportCodeOrName, LocalDateTime startDate, LocalDateTime endDate, List<Long> userTeamIds, List<Long> employeeIds);

    Mono<ReportResponse> getReportData(String reportCodeOrName, LocalDateTime startDate, LocalDateTime endDate, List<Long> userTeamIds, List<Long> employeeIds);
}
