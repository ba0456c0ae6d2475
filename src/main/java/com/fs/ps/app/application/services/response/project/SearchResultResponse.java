/*
 * Search answer that holds the matched projects and tasks plus meta data about the term and
 * timing; the add methods append to the two lists.
 */
package com.fs.ps.app.application.services.response.project;

import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.TaskModel;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class SearchResultResponse {
    private MetaData metaData;
    @Builder.Default
    private List<ProjectModel> projects = new ArrayList<>();
    @Builder.Default
    private List<TaskModel> tasks = new ArrayList<>();

    public void addProjectResults(List<ProjectModel> projectResults) {
        projects.addAll(projectResults);
    }

    public void addTasksResults(List<TaskModel> taskResults) {
        tasks.addAll(taskResults);
    }

    @Getter
    @Setter
    @Builder
    public static class MetaData {
        private int numberOfResults;
        private long searchStartTime;
        private long searchEndTime;
        private String searchTerm;
    }
}
