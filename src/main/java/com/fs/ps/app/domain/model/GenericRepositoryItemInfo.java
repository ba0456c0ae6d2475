package com.fs.ps.app.domain.model;

import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

// One row of findTaskActivityTaskProjectGenericItems: the columns of the task activity, its task and its project
@Getter
@Setter
@Builder
public class GenericRepositoryItemInfo {
    /**
     * Column values keyed by column name, with one map per table.
     */
    private Map<String, Object> taskActivity;
    private Map<String, Object> task;
    private Map<String, Object> project;
}
