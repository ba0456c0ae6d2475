/*
 * Serves report data under /reports/{reportCodeOrName}, as a JSON response or as an .xlsx
 * download. Both handlers pass the report identifier, the date range and the optional team and
 * employee filters to the injected IExportService. The export handler wraps the workbook stream
 * the service returns in a ResponseEntity with attachment headers.
 */
package com.fs.ps.app.controller;

import com.fs.ps.app.application.services.port.IExportService;
import com.fs.ps.app.application.services.response.report.ReportResponse;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.InputStreamResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

/**
 * The report identifier is a path variable at class level, so both handlers receive it from the
 * same URL segment.
 */
@RestController
@RequestMapping("/reports/{reportCodeOrName}")
public class ReportController {

    @Autowired
    private IExportService exportService;

    /**
     * The start and end dates are required. The team and employee lists default to the empty text
     * instead of being required, so a request may leave either or both out.
     */
    @GetMapping
    public Mono<ReportResponse> getReportData(@PathVariable String reportCodeOrName, @RequestParam LocalDateTime startDate,
                                              @RequestParam LocalDateTime endDate, @RequestParam(defaultValue = "") List<Long> userTeamIds,
                                              @RequestParam(defaultValue = "") List<Long> employeeIds) {
        return exportService.getReportData(reportCodeOrName, startDate, endDate, userTeamIds, employeeIds);
    }

    @GetMapping("/export")
    public Mono<ResponseEntity<InputStreamResource>> exportXLS(@PathVariable String reportCodeOrName, @RequestParam LocalDateTime startDate,
                                                               @RequestParam LocalDateTime endDate, @RequestParam(defaultValue = "") List<Long> userTeamIds,
                                                               @RequestParam(defaultValue = "") List<Long> employeeIds) {
        // The filename is the path value as given plus .xlsx, so /reports/Time Sheet Dump/export
        // downloads "Time Sheet Dump.xlsx". The service's stream is handed to InputStreamResource
        // unread, so Spring reads it only while writing the body.
        return exportService.exportXLS(reportCodeOrName, startDate, endDate, userTeamIds, employeeIds)
                .map(workbook -> ResponseEntity.ok()
                        .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + reportCodeOrName + ".xlsx\"")
                        .contentType(MediaType.parseMediaType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))
                        .body(new InputStreamResource(workbook)));
    }
}
