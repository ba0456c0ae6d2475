/*
 * Maps table fs_project_employee_fav_model, linking a project id and an employee id with a
 * favorite flag.
 */
package com.fs.ps.app.domain.model.project;

import lombok.Getter;
import lombok.Setter;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Getter
@Setter
@Table("fs_project_employee_fav_model")
public class ProjectEmployeeFavRelModel {
    @Id
    private Long id;
    private Long projectId;
    private Long employeeId;
    private Boolean favorite;
}
