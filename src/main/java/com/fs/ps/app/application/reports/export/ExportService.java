/*
 * Produces a report either as an in-memory XLSX workbook stream or as a data-plus-metadata
 * response. Both public paths first load all employees and teams into one ExportDataInfo. They
 * then copy it with the request's dates, team and employee selections and resolved ReportType, and
 * pass it to getReportExportDataInfoMono, which sends the type to a ReportingService query that
 * fills in the data. For an export, the first injected processor that accepts the type renders
 * that data into the workbook, which is then serialized. Unresolvable type names end as
 * NotFoundException errors.
 */
package com.fs.ps.app.application.reports.export;

import com.fs.ps.app.application.reports.ReportingService;
import com.fs.ps.app.application.reports.export.dto.ExportDataInfo;
import com.fs.ps.app.application.reports.export.processors.IExportReportProcessor;
import com.fs.ps.app.application.services.port.IApplicationConfigService;
import com.fs.ps.app.application.services.port.IEmployeeService;
import com.fs.ps.app.application.services.port.IExportService;
import com.fs.ps.app.application.services.response.report.ReportResponse;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.ScheduleModel.AutoReportInfo.ReportType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

import static com.fs.ps.app.common.exception.BaseException.ErrorCode.NOT_FOUND;
import static java.util.Objects.nonNull;

@Component
public class ExportService implements IExportService {

    /**
     * Spring injects every IExportReportProcessor bean. exportXLS uses the first one here whose
     * isValidReportType accepts the type, so if two processors accept the same type, list order
     * decides which one renders.
     */
    @Autowired
    private List<IExportReportProcessor> exportProcessors;

    @Autowired
    private ReportingService reportingService;

    @Autowired
    IEmployeeService employeeService;

    @Autowired
    IApplicationConfigService applicationConfigService;

    /**
     * Both steps mutate the single builder-created instance, so each fallback re-emits that same
     * object with whatever was set so far. If the teams lookup completes empty, the info still
     * goes out with employees only.
     */
    public Mono<ExportDataInfo> getExportDataInfo() {
        ExportDataInfo exportDataInfo = ExportDataInfo.builder().build();
        return employeeService.listAll()
                .collectList()
                .map(allEmployees -> {
                    exportDataInfo.setAllEmployees(allEmployees);
                    return exportDataInfo;
                })
                .switchIfEmpty(Mono.just(exportDataInfo))
                .flatMap(exportDataInfoWithTeams -> applicationConfigService.getAllTeams(false)
                        .map(allUserTeams -> {
                            exportDataInfoWithTeams.setAllUserTeamDetails(allUserTeams);
                            return exportDataInfoWithTeams;
                        }))
                .switchIfEmpty(Mono.just(exportDataInfo));
    }

    @Override
    public Mono<ByteArrayInputStream> exportXLS(String reportCodeOrName, LocalDateTime startDate, LocalDateTime endDate, List<Long> userTeamIds, List<Long> employeeIds) {
        // A name or code matching no type gives null. That case reaches the NotFoundException at
        // the end of the lambda only after the reference data has already been loaded.
        ReportType reportType = ReportType.typeFromNameOrCode(reportCodeOrName);
        return getExportDataInfo()
                .flatMap(exportDataInfo -> {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    if (nonNull(reportType)) {
                        // Types with a file name are filled into a classpath template under
                        // templates/xls/, and types without one get a blank workbook.
                        ClassPathResource resource = nonNull(reportType.getFileName()) ? new ClassPathResource("templates/xls/" + reportType.getFileName() + ".xlsx") : null;
                        try {
                            XSSFWorkbook workbook = nonNull(resource) ? new XSSFWorkbook(resource.getInputStream()) : new XSSFWorkbook();
                            // The name is the two dates, each as day, short month and year, joined
                            // by " - ". It is used only without a template, where a new sheet is
                            // created; a template supplies its own sheet at the type's sheet
                            // number.
                            final String sheetName = DateUtils.toString(startDate, "dd MMM yyyy") + " - " +
                                    DateUtils.toString(endDate, "dd MMM yyyy");
                            XSSFSheet sheet = nonNull(resource) ? workbook.getSheetAt(reportType.getSheetNumber()) : workbook.createSheet(sheetName);
                            // For a type that getReportExportDataInfoMono does not route, that
                            // Mono is empty, so the map below never runs and the result completes
                            // empty with no file.
                            return getReportExportDataInfoMono(exportDataInfo.toBuilder()
                                            .workBook(workbook)
                                            .sheet(sheet)
                                            .startDate(startDate).endDate(endDate)
                                            .selectedUserTeamIds(userTeamIds)
                                            .selectedEmployeeIds(employeeIds)
                                            .reportType(reportType).build())
                                    .map(finalExportDataInfo -> {
                                        // A NotFoundException thrown here, when no processor
                                        // accepts the type, becomes an error signal of the
                                        // returned Mono instead of escaping the pipeline.
                                        exportProcessors.stream()
                                                .filter(exportReportProcessor -> exportReportProcessor.isValidReportType(finalExportDataInfo.getReportType()))
                                                .findFirst()
                                                .ifPresentOrElse(exportProcessor -> exportProcessor.renderReport(finalExportDataInfo), () -> {
                                                    throw new NotFoundException(NOT_FOUND);
                                                });
                                        try {
                                            if (nonNull(resource)) {
                                                resource.getInputStream().close();
                                            }
                                            // The workbook is written in full to the byte buffer
                                            // before it is closed, and those bytes back the
                                            // returned input stream.
                                            workbook.write(stream);
                                            workbook.close();
                                            stream.close();
                                        } catch (IOException closeException) {
                                            throw new UncheckedIOException(closeException);
                                        }
                                        return new ByteArrayInputStream(stream.toByteArray());
                                    });
                        } catch (IOException e) {
                            return Mono.error(e);
                        }
                    }
                    return Mono.error(new NotFoundException(NOT_FOUND));
                });
    }

    /**
     * DEFAULT, FORMAT_3 and PROJECT_DETAILS_BY_SKILLS each have their own ReportingService method,
     * and the listed group shares getReportData. Any other type, null included, returns
     * Mono.empty(), which both callers pass on as an empty result.
     */
    private Mono<ExportDataInfo> getReportExportDataInfoMono(ExportDataInfo exportDataInfo) {

        ReportType reportType = exportDataInfo.getReportType();
        Mono<ExportDataInfo> exportDataInfoMono = Mono.empty();
        if (ReportType.DEFAULT.equals(reportType)) {
            exportDataInfoMono = reportingService.getBillableAndNonBillableSortedListByStartDate(exportDataInfo);
        }// Format 3
        else if (ReportType.FORMAT_3.equals(reportType)) {
            exportDataInfoMono = reportingService.getBillableAndNonBillableSortedListByAssignee(exportDataInfo);
        }// Project details by skillset
        else if (ReportType.PROJECT_DETAILS_BY_SKILLS.equals(reportType)) {
            exportDataInfoMono = reportingService.getProjectUtilizationBySkills(exportDataInfo);
        } else if (ReportType.EMPLOYEE_SITE_ACTIVITY.equals(reportType) ||
                ReportType.EMPLOYEE_UTILIZATION.equals(reportType) ||
                ReportType.MY_UTILIZATION.equals(reportType) ||
                ReportType.MY_TIMESHEET_DATA.equals(reportType) ||
                ReportType.MY_TIMESHEET_DATA_DUMP.equals(reportType) ||
                ReportType.PROJECT_15_PERCENTAGE.equals(reportType) ||
                ReportType.EST_VS_ACTUAL_BY_DELIVERABLES.equals(reportType) ||
                ReportType.WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY.equals(reportType) ||
                ReportType.WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY_ENE.equals(reportType) ||
                ReportType.WEEKLY_PO_ESTIMATION.equals(reportType) ||
                ReportType.WEEKLY_PROJECT_HOURS.equals(reportType)||
                ReportType.TIME_SHEET_DUMP.equals(reportType)||
                ReportType.UTILIZATION_BY_EMPLOYEE_BY_PROJECT_CATEGORY.equals(reportType)||
                ReportType.UTILIZATION_BY_EMPLOYEE_BY_SKILLS.equals(reportType)) {
            exportDataInfoMono = reportingService.getReportData(exportDataInfo);

        }
        return exportDataInfoMono;
    }


    @Override
    public Mono<ReportResponse> getReportData(String reportCodeOrName, LocalDateTime startDate, LocalDateTime endDate, List<Long> userTeamIds, List<Long> employeeIds) {

        // Unlike exportXLS, an unknown type fails here before any employees or teams are loaded.
        ReportType reportType = ReportType.typeFromNameOrCode(reportCodeOrName);
        if (reportType == null) {
            return Mono.error(new NotFoundException(NOT_FOUND));
        }
        return getExportDataInfo()
                .flatMap(exportDataInfo -> {
                    // Map.of rejects null values, so a null startDate or endDate throws
                    // NullPointerException. The HashMap copy is mutable, so the team ids, which
                    // may be null, and the additional data can be added afterwards.
                    Map<String, Object> metaInfo = new HashMap<>(Map.of("startDate", startDate, "endDate", endDate, "reportType", reportType.getTypeName()));
                    metaInfo.put("selectedUserTeamIds", userTeamIds);
                    return getReportExportDataInfoMono(exportDataInfo.toBuilder()
                                    .startDate(startDate)
                                    .endDate(endDate)
                                    .selectedUserTeamIds(userTeamIds)
                                    .selectedEmployeeIds(employeeIds)
                                    .reportType(reportType).build())
                            .map(finalExportDataInfo -> {
                                // Every additional-data entry except the two non-billable maps is
                                // copied into the metadata under its enum constant name.
                                // employeeIds filter the query but are not echoed in metaInfo.
                                metaInfo.putAll(finalExportDataInfo.getAdditionalData().keySet().stream()
                                        .filter(key -> !List.of(ExportDataInfo.AdditionalDataType.NON_BILLABLE_ACTIVITY_INFO_MAP, ExportDataInfo.AdditionalDataType.NON_BILLABLE_HOURS_MAP).contains(key))
                                        .collect(Collectors.toMap(Enum::toString, key -> finalExportDataInfo.getAdditionalData().get(key))));
                                return ReportResponse.builder().data(finalExportDataInfo.getData()).metaInfo(metaInfo).build();
                            });
                });
    }

}
