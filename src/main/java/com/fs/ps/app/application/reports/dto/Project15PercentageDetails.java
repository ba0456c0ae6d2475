/*
 * Holds one project's report fields plus per-employee durations in minutes, built through the
 * Lombok builder. Durations gathered by addEmployeeTaskActivityDurationMap are summed into a
 * project total, and each employee's share of that total is checked against a 15% cutoff to give
 * labelled names. The map is created on the first add, so an instance built without one reports a
 * zero total and a null list.
 */
package com.fs.ps.app.application.reports.dto;

import com.fs.ps.app.domain.model.project.BaseProjectModel;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

@Builder
@Getter
@Setter
@ToString
public class Project15PercentageDetails {
    private LocalDateTime projectStartTime;
    private LocalDateTime projectCompletionTime;
    private String projectCode;
    private Long projectId;
    private String projectNumber;
    private Integer projectDurationHrs;
    private String projectName;
    private BaseProjectModel.Status projectStatus;
    private BaseProjectModel.Type projectType;
    private String projectCategory;
    private String projectAccountName;
    private String projectTeamName;
    private String projectClientName;
    private Long projectLead;
    private String proposalNumber;
    private String location;
    private String clientPartner;
    private Integer deliveryLead;
    private String deliveryLeadName;
    private String userGroupName;
    private String productName;
    private String capexOpex;
    /**
     * Keyed by employee name with values in minutes; null until the first add or a setter call.
     */
    private Map<String, Long> employeeTaskActivityDurationMap;
    private List<String> allEmployees;


    public void addEmployeeTaskActivityDurationMap(String employeeName, Long actualDurationInMins) {
        if(Objects.isNull(employeeTaskActivityDurationMap)) {
            employeeTaskActivityDurationMap = new HashMap<>();
        }
        // A repeated name overwrites its earlier minutes instead of adding to them, and a null
        // duration is stored as 0.
        employeeTaskActivityDurationMap.put(employeeName, Objects.isNull(actualDurationInMins) ? 0L : actualDurationInMins);
    }

    public Long getTotalActualProjectDurationInMins() {
        if(Objects.nonNull(employeeTaskActivityDurationMap)) {
            // Sums every stored value; an empty map gives 0.
            return employeeTaskActivityDurationMap.values().stream().collect(Collectors.summarizingLong(i -> i)).getSum();
        }
        return 0L;
    }

    // Employees whose share of the total project duration is at least 15%, formatted as "name (xx.xx%)"
    public List<String> getAboveThresholdEmployees() {
        if(Objects.nonNull(employeeTaskActivityDurationMap)) {
            // Held as a double so the division below is floating point rather than integer.
            double totalDurationInMins = getTotalActualProjectDurationInMins(); 
            List<String> employees = new ArrayList<>();
            for(String employeeName: employeeTaskActivityDurationMap.keySet()) {
                double employeeDurationInMins = employeeTaskActivityDurationMap.get(employeeName).longValue();
                // For example, 90 of 600 minutes gives 15.0, which passes as "name (15.00%)"; if
                // the total and every duration are 0, 0/0 is NaN and NaN >= 15 is false, so nobody
                // is listed.
                double percentage = employeeDurationInMins/totalDurationInMins * 100;
                if(percentage >= 15) {
                    // String.format uses the default locale, so the decimal separator can differ
                    // between systems.
                    employees.add(employeeName + " (" + String.format("%.2f",percentage) + "%)");
                }
            }
            return employees;
        }
        // Returns null, not an empty list, when no durations were ever recorded.
        return null;
    }
}
