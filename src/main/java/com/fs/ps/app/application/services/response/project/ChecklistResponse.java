/*
 * Checklist as returned to clients, with its creator's details, plus a nested type for checklist
 * data attached to an item.
 */
package com.fs.ps.app.application.services.response.project;

import com.fs.ps.app.domain.model.BaseItemModel;
import com.fs.ps.app.domain.model.EmployeeModel.EmployeeInfo;
import com.fs.ps.app.domain.model.project.ChecklistModel;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ChecklistResponse {
    private Long id;
    private String name;
    private ChecklistModel.Type type;
    private String items;
    private List<Long> restrictedByUserTeamIds;
    private Long createdBy;
    private EmployeeInfo employeeInfo;

    /**
     * Adds nothing to ChecklistData beyond its own type name.
     */
    public static class ChecklistItemDataResponse extends BaseItemModel.ChecklistData {
    }
}
