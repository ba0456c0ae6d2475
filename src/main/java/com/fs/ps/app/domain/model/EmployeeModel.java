/*
 * Maps table fs_employee_model, one employee with team, access, contact and skill columns. The
 * nested EmployeeInfo is a plain subset of those fields, with no table mapping.
 */
package com.fs.ps.app.domain.model;

import lombok.Getter;
import lombok.Setter;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Getter
@Setter
@Table("fs_employee_model")
public class EmployeeModel {
    @Id
    private Long id;
    private String name;
    private Boolean active;
    private Boolean deleted;
    private Long userTeamId;
    private Long userAccessId;
    private String email;
    private String designation;
    private String primarySkill;
    private String skills;
    private String primaryClient;

    @Getter
    @Setter
    public static class EmployeeInfo {
        private Long id;
        private String name;
        private String email;
        private String designation;
        private Long userTeamId;
        private String primarySkill;
    }
}
