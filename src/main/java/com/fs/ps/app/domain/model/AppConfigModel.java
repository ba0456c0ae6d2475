package com.fs.ps.app.domain.model;

import lombok.Getter;
import lombok.Setter;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

// A row of the application's configuration; the user teams are its rows of type USER_TEAM
@Getter
@Setter
@Table("fs_app_config_model")
public class AppConfigModel {
    /**
     * The type value that marks team rows.
     */
    public static final String USER_TEAM = "USER_TEAM";

    @Id
    private Long id;
    private String name;
    private String type;
    private Long parentId;
    private String category;
    /**
     * A Boolean, so a row may read null rather than false.
     */
    private Boolean deleted;
}
