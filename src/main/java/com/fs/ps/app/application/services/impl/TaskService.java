/*
 * Task search by term, handed as it is to the shared project and task repository service.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.port.ITaskService;
import com.fs.ps.app.domain.model.project.TaskModel;
import com.fs.ps.app.domain.repository.service.ProjectTaskRepositoryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;

@Service
public class TaskService implements ITaskService {

    @Autowired
    private ProjectTaskRepositoryService projectTaskRepositoryService;

    @Override
    public Flux<TaskModel> search(String searchTerm) {
        // Returns the repository's results unchanged, with no extra filtering or mapping.
        return projectTaskRepositoryService.searchTasks(searchTerm);
    }
}
