/*
 * Renders the FORMAT_3 export as an extra "Utilization" sheet in the workbook carried by
 * ExportDataInfo. Report rows and one level of their sub-items are folded into a map from employee
 * name to project name to summed minutes, with employees kept in order of first appearance. Row 0
 * holds eleven fixed headers and then one column per distinct project name. Each employee row gets
 * a serial number, a name, day, time and percentage totals in columns 2 to 9, the non-billable
 * total in column 10 and per-project time from column 11 on. Time cells hold fractions of a
 * 24-hour day shown as [h]:mm.
 */
package com.fs.ps.app.application.reports.export.processors;

import com.fs.ps.app.application.reports.dto.ProjectTaskActivityDetails;
import com.fs.ps.app.application.reports.export.dto.ExportDataInfo;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.common.util.StringUtils;
import com.fs.ps.app.domain.model.EmployeeModel.EmployeeInfo;
import com.fs.ps.app.domain.model.ScheduleModel.AutoReportInfo.ReportType;
import com.fs.ps.app.domain.model.project.TaskActivityModel.TaskActivityType;
import com.fs.ps.app.domain.model.project.TaskActivityModel.TaskType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ExportProcessorFormat3Utilization implements IExportReportProcessor {

    private static final Logger log = LoggerFactory.getLogger(ExportProcessorFormat3Utilization.class);

    /**
     * The sheet is always created but stays empty when there are no data rows. The working-day
     * count feeds both the header text and the percentage denominators.
     */
    public void renderUtilizationSheet(ExportDataInfo exportDataInfo) {
        XSSFWorkbook workBook = exportDataInfo.getWorkBook();
        // This is an unchecked cast: the FORMAT_3 query is expected to leave a list of
        // ProjectTaskActivityDetails here.
        List<ProjectTaskActivityDetails> exportDataList = (List<ProjectTaskActivityDetails>) exportDataInfo.getData();
        Map<Long, EmployeeInfo> allEmployeesMap = exportDataInfo.getAllEmployeesMap();
        Sheet utilizationSheet = workBook.createSheet("Utilization");
        int numberOfWorkingDays = DateUtils.getWorkingDaysBetweenTwoDates(DateUtils.toDateTime(exportDataInfo.getStartDate()),
          DateUtils.toDateTime(exportDataInfo.getEndDate()));
        if (CollectionUtils.isNotEmpty(exportDataList)) {
            // These are distinct top-level project names in order of first appearance, minus the
            // literal "NON BILLABLE". A name's position fixes its column (11 + index) in both the
            // header and the body. A project seen only in sub-items is not in this list, so its
            // time lands in the non-billable column.
            List<String> projectNames = exportDataList.stream()
              .map(ProjectTaskActivityDetails::getProjectName)
              .filter(projectName -> !"NON BILLABLE".equals(projectName))
              .distinct()
              .collect(Collectors.toList());
            // A single style carrying the [h]:mm format and no fill is created once and shared by
            // every time cell.
            CellStyle xssfCellProjectTaskHrsStyle = getProjectTotalStyle(workBook, null);
            createHeader(workBook, utilizationSheet, projectNames, numberOfWorkingDays);
            createBody(workBook, utilizationSheet, exportDataList, allEmployeesMap, projectNames, xssfCellProjectTaskHrsStyle, numberOfWorkingDays);

        }

    }

    /**
     * Rows are keyed by employee name, so two employees with the same name share one row.
     * Sub-items are read only one level deep.
     */
    private void createBody(XSSFWorkbook workBook, Sheet utilizationSheet, List<ProjectTaskActivityDetails> exportDataList, Map<Long, EmployeeInfo> allEmployeesMap, List<String> projectNames, CellStyle xssfCellProjectTaskHrsStyle, int numberOfWorkingDays) {
        // UserMap populate
        Map<String, Map<String, Integer>> userProjectTimeMap = new LinkedHashMap<>();
        for (ProjectTaskActivityDetails projectTaskActivityDetails : exportDataList) {
            addToProjectTimeMap(userProjectTimeMap, projectTaskActivityDetails, allEmployeesMap);
            if (projectTaskActivityDetails.getSubItems() != null) {
                for (ProjectTaskActivityDetails subProjectActDetails : projectTaskActivityDetails.getSubItems()) {
                    addToProjectTimeMap(userProjectTimeMap, subProjectActDetails, allEmployeesMap);
                }
            }
        }
        int projectDetailsRowCount = 1;
        for (String employeeName : userProjectTimeMap.keySet()) {
            // The serial number and the row index are equal because the argument is read before
            // getRow's post-increment. For example, the first employee gets serial 1 on row 1,
            // just below the header.
            createProjectDetailsColumn(utilizationSheet, employeeName, projectNames, userProjectTimeMap.get(employeeName), projectDetailsRowCount, getRow(utilizationSheet, projectDetailsRowCount++), xssfCellProjectTaskHrsStyle, numberOfWorkingDays);
        }

    }

    /**
     * "Leave" (in any case) counts as leave and gets no cell. A listed project other than
     * NON_PROJECT is billable and goes to column 10 + index + 1, and anything else is non-billable
     * and goes to column 10. HashMap order is arbitrary, but column 10 is rewritten with the
     * running non-billable sum each time, so after the loop it holds the full total.
     */
    private void createProjectDetailsColumn(Sheet sheet, String employeeName, List<String> projectNames, Map<String, Integer> projectNameTimeMap, int rowIndex, Row row, CellStyle xssfCellProjectTaskHrsStyle, int numberOfWorkingDays) {
        getCell(sheet, row, 0).setCellValue(rowIndex);
        getCell(sheet, row, 1).setCellValue(employeeName);
        int projectNameCellStartingIndex = 10;
        double billableMins = 0;
        double nonBillableMins = 0;
        double leaveMins = 0;
        if (projectNameTimeMap != null) {
            for (String projectName : projectNameTimeMap.keySet()) {
                int time = projectNameTimeMap.get(projectName);
                int projectNameCellIndex = 0;
                if ("Leave".equalsIgnoreCase(projectName)) {
                    leaveMins += time;
                } else if (!"NON_PROJECT".equalsIgnoreCase(projectName) && projectNames.contains(projectName)) {
                    projectNameCellIndex = projectNames.indexOf(projectName);
                    projectNameCellIndex++;
                    billableMins += time;
                } else {
                    nonBillableMins += time;
                }
                if (!"Leave".equalsIgnoreCase(projectName)) {
                    createTaskTimeCell(sheet, projectNameCellIndex + projectNameCellStartingIndex, projectNameCellIndex == 0 ? (int) nonBillableMins : time, row, xssfCellProjectTaskHrsStyle);
                }
            }
        }

        // Columns 2, 3 and 8 divide minutes by 60 and then by 8. For example, 960 minutes is 16
        // hours and is written as 2.0.
        getCell(sheet, row, 2).setCellValue((nonBillableMins + billableMins) / 60.0 / 8.0);
        getCell(sheet, row, 3).setCellValue((billableMins) / 60.0 / 8.0);
        createTaskTimeCell(sheet, 4, (int) billableMins, row, xssfCellProjectTaskHrsStyle);
        // This is billable hours over the constant times the working days. For example, 6000
        // minutes over 20 days gives 100 / 130.636 = "76.55 %". With zero working days the double
        // division yields Infinity or NaN text, not an exception.
        getCell(sheet, row, 5).setCellValue(String.format("%.2f", ((billableMins / 60.0 / (6.531818181818181 * numberOfWorkingDays)) * 100.0)) + " %");
        createTaskTimeCell(sheet, 6, (int) (billableMins + nonBillableMins + leaveMins), row, xssfCellProjectTaskHrsStyle);
        // The same ratio as column 5, but counting non-billable and leave minutes too.
        getCell(sheet, row, 7).setCellValue(String.format("%.2f", (((billableMins + nonBillableMins + leaveMins) / 60.0) / (6.531818181818181 * numberOfWorkingDays)) * 100.0) + " %");

        getCell(sheet, row, 8).setCellValue((leaveMins) / 60.0 / 8.0);
        createTaskTimeCell(sheet, 9, (int) (billableMins + nonBillableMins), row, xssfCellProjectTaskHrsStyle);


    }

    /**
     * Every row's user id must be a key of allEmployeesMap, because the lookup result is
     * dereferenced directly. Durations are truncated by intValue and added to that employee's
     * total for the resolved project name.
     */
    private void addToProjectTimeMap(Map<String, Map<String, Integer>> userProjectTimeMap, ProjectTaskActivityDetails projectTaskActivityDetails, Map<Long, EmployeeInfo> allEmployeesMap) {
        Long userId = projectTaskActivityDetails.getUserId();
        String employeeName = allEmployeesMap.get(userId).getName();
        Map<String, Integer> projectTimeMap = userProjectTimeMap.computeIfAbsent(employeeName, k -> new HashMap<>());
        String projectName = projectTaskActivityDetails.getProjectName();
        projectName = getProjectName(projectTaskActivityDetails.getTaskActType(), projectTaskActivityDetails.getTaskActProjType(), projectName);
        Integer projectTime = projectTimeMap.get(projectName);
        if (projectTime == null) {
            projectTime = 0;
        }
        projectTimeMap.put(projectName, projectTime + projectTaskActivityDetails.getTaskActivityDuration().intValue());

    }

    /**
     * A blank name on a NON_BILLABLE activity becomes the task's project type constant name, so
     * such rows group by type. Any other row keeps its name.
     */
    private String getProjectName(TaskActivityType taskActType, TaskType taskActProjType, String projectName) {
        if (StringUtils.isBlank(projectName) && TaskActivityType.NON_BILLABLE.equals(taskActType)) {
            return taskActProjType.toString();
        }
        return projectName;
    }

    /**
     * Columns 0 to 10 are fixed labels, all light blue except column 3, which is darker blue and
     * shows the working-day count. Project names follow unstyled from column 11, matching the
     * body's index arithmetic.
     */
    private void createHeader(XSSFWorkbook workbook, Sheet utilizationSheet, List<String> projectNames, int numberOfWorkingDays) {
        XSSFColor myColorIndexLightBlue = getColor(167, 206, 235, null);
        XSSFColor myColorIndexBlue = getColor(84, 172, 241, null);
        CellStyle headerCellStyle = getCellStyle(workbook, myColorIndexLightBlue);
        CellStyle headerBlueCellStyle = getCellStyle(workbook, myColorIndexBlue);
        headerCellStyle.setWrapText(true);
        headerBlueCellStyle.setWrapText(true);
        Row headerRow = getRow(utilizationSheet, 0);
        int colIndex = 0;
        getCell(utilizationSheet, headerRow, colIndex++, headerCellStyle).setCellValue("Sl No");
        getCell(utilizationSheet, headerRow, colIndex++, headerCellStyle).setCellValue("Employee Name");
        getCell(utilizationSheet, headerRow, colIndex++, headerCellStyle).setCellValue("From Non Billable to Client End needed for Calaculation purpose (days)");
        getCell(utilizationSheet, headerRow, colIndex++, headerBlueCellStyle).setCellValue("Total Working Days " + numberOfWorkingDays + " (days)");
        getCell(utilizationSheet, headerRow, colIndex++, headerCellStyle).setCellValue("B (in hrs)");
        getCell(utilizationSheet, headerRow, colIndex++, headerCellStyle).setCellValue("Billable Utilization as per LS");
        getCell(utilizationSheet, headerRow, colIndex++, headerCellStyle).setCellValue("B+NB (in hrs)");
        getCell(utilizationSheet, headerRow, colIndex++, headerCellStyle).setCellValue("Over all Utilization (B+NB)");
        getCell(utilizationSheet, headerRow, colIndex++, headerCellStyle).setCellValue("Leaves taken (days)");
        getCell(utilizationSheet, headerRow, colIndex++, headerCellStyle).setCellValue("B+NB (Minus with leaves)");
        getCell(utilizationSheet, headerRow, colIndex++, headerCellStyle).setCellValue("Non Billable");
        for (String projectName : projectNames) {
            Cell cell = getCell(utilizationSheet, headerRow, colIndex++);
            cell.setCellValue(sanitizeCellValue(projectName));
        }

    }

    /**
     * Reusing an existing row keeps any cells already in it.
     */
    private Row getRow(Sheet sheet, int rowIndex) {
        Row row = sheet.getRow(rowIndex);
        if (row == null) {
            row = sheet.createRow(rowIndex);
        }
        return row;
    }

    private Cell getCell(Sheet sheet, Row row, int cellNumber, CellStyle cellStyle) {
        Cell cell = getCell(sheet, row, cellNumber);
        cell.setCellStyle(cellStyle);
        return cell;
    }

    private Cell getCell(Sheet sheet, Row row, int cellNumber) {
        Cell cell = row.getCell(cellNumber);
        if (cell == null) {
            cell = row.createCell(cellNumber);
        }
        return cell;
    }

    /**
     * The style is applied even when the time is zero or negative, but a value is set only when it
     * is positive, so those cells stay blank.
     */
    private void createTaskTimeCell(final Sheet sheet, int columnIndex, final Integer userTaskTime, final Row projectDetailsRow, final CellStyle cellStyle) {
        Cell userCell = projectDetailsRow.getCell(columnIndex);
        if (userCell == null) {
            userCell = projectDetailsRow.createCell(columnIndex);
        }
        if (cellStyle != null) {
            userCell.setCellStyle(cellStyle);
        }
        double time = convertToDayFraction(userTaskTime);
        if (time > 0) {
            userCell.setCellValue(time);
        }

    }

    /**
     * For example, 90 minutes is 1/24 + 0.5/24 = 0.0625, which [h]:mm shows as 1:30. Null or
     * non-positive input returns 0.
     */
    private double convertToDayFraction(Integer timeInMins) {
        if (Objects.nonNull(timeInMins) && timeInMins > 0) {
            int hour = timeInMins / 60;
            int minutes = timeInMins % 60;
            return hour / 24.0 + ((minutes / 60.0) / 24);
        }
        return 0.0;
    }

    /**
     * Fill is applied only for a non-null colour, and the one caller passes null. [h]:mm keeps
     * counting hours past 24 instead of wrapping into days.
     */
    private CellStyle getProjectTotalStyle(XSSFWorkbook workbook, XSSFColor myColorIndexLightGray) {
        XSSFCellStyle xssfCellProjectTotalStyle = workbook.createCellStyle();
        if (myColorIndexLightGray != null) {
            xssfCellProjectTotalStyle.setFillForegroundColor(myColorIndexLightGray);
            xssfCellProjectTotalStyle.setFillBackgroundColor(myColorIndexLightGray);
            xssfCellProjectTotalStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        }
        xssfCellProjectTotalStyle.setAlignment(HorizontalAlignment.CENTER);
        xssfCellProjectTotalStyle.setWrapText(true);
        Font font = workbook.createFont();
        font.setBold(false);
        xssfCellProjectTotalStyle.setFont(font);
        CreationHelper createHelper = workbook.getCreationHelper();
        xssfCellProjectTotalStyle.setDataFormat(createHelper.createDataFormat().getFormat("[h]:mm"));
        return xssfCellProjectTotalStyle;
    }

    @Override
    public void renderReport(ExportDataInfo exportDataInfo) {
        renderUtilizationSheet(exportDataInfo);
    }

    /**
     * This processor is eligible for FORMAT_3 only.
     */
    @Override
    public boolean isValidReportType(ReportType reportType) {
        return ReportType.FORMAT_3.equals(reportType);
    }
}
