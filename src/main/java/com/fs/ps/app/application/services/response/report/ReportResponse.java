/*
 * Report data of any shape, together with a map of named meta values.
 */
package com.fs.ps.app.application.services.response.report;

import java.util.Map;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class ReportResponse {
    private Object data;
    private Map<String, Object> metaInfo;
}
