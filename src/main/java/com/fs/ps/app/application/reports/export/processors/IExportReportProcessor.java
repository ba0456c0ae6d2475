/*
 * Contract for report renderers: each one claims report types through isValidReportType and writes
 * the export's data into its workbook, with shared helpers for fills, colours and cell text.
 */
package com.fs.ps.app.application.reports.export.processors;

import com.fs.ps.app.application.reports.export.dto.ExportDataInfo;
import com.fs.ps.app.domain.model.ScheduleModel.AutoReportInfo.ReportType;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.xssf.usermodel.IndexedColorMap;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

// Renders the workbook of the report types that it answers for
public interface IExportReportProcessor {

    void renderReport(ExportDataInfo exportDataInfo);

    boolean isValidReportType(ReportType reportType);

    default CellStyle getCellStyle(XSSFWorkbook workbook, XSSFColor color) {
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setFillForegroundColor(color);
        cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        return cellStyle;
    }

    default XSSFColor getColor(int red, int green, int blue, IndexedColorMap indexedColorMap) {
        // Channel values 0 to 255 are narrowed to signed bytes, e.g. 200 becomes -56, which
        // XSSFColor reads back as the unsigned 200.
        return new XSSFColor(new byte[]{(byte) red, (byte) green, (byte) blue}, indexedColorMap);
    }

    default String sanitizeCellValue(String value) {
        // Null becomes an empty string; other text is trimmed.
        return value == null ? "" : value.trim();
    }
}
