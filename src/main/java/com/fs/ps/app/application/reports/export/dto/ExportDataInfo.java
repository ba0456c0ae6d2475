/*
 * Carries one export through its steps: the workbook and sheet, the range, the team and employee
 * selection and the report type go in, and the shaped data and the extra maps come out.
 */
package com.fs.ps.app.application.reports.export.dto;

import com.fs.ps.app.domain.model.AppConfigModel;
import com.fs.ps.app.domain.model.EmployeeModel.EmployeeInfo;
import com.fs.ps.app.domain.model.ScheduleModel.AutoReportInfo.ReportType;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

@Getter
@Setter
@Builder(toBuilder = true)
public class ExportDataInfo {
    private XSSFWorkbook workBook;
    private XSSFSheet sheet;
    private LocalDateTime startDate;
    private LocalDateTime endDate;
    private List<Long> selectedUserTeamIds;
    private List<Long> selectedEmployeeIds;
    private ReportType reportType;
    @Builder.Default
    private List<EmployeeInfo> allEmployees = List.of();
    private List<AppConfigModel> allUserTeamDetails;
    private Object data;
    @Builder.Default
    private Map<AdditionalDataType, Object> additionalData = new HashMap<>();

    public Map<Long, EmployeeInfo> getAllEmployeesMap() {
        // The map is rebuilt on each call; two employees with the same id make Collectors.toMap
        // throw IllegalStateException.
        return allEmployees.stream().collect(Collectors.toMap(EmployeeInfo::getId, Function.identity()));
    }

    public enum AdditionalDataType {
        NON_BILLABLE_ACTIVITY_INFO_MAP, NON_BILLABLE_HOURS_MAP
    }
}
