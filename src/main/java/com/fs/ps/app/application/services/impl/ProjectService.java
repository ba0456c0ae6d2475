/*
 * Project search by term, passed on to the shared project and task repository service.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.port.IProjectService;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.repository.service.ProjectTaskRepositoryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;

@Service
public class ProjectService implements IProjectService {

    @Autowired
    private ProjectTaskRepositoryService projectTaskRepositoryService;

    @Override
    public Flux<ProjectModel> search(String searchTerm) {
        // The two further arguments of searchProjects are fixed at null and false for every search
        // here.
        return projectTaskRepositoryService.searchProjects(searchTerm, null, false);
    }
}
