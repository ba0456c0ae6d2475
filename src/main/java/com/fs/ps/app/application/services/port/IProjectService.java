/*
 * Port for searching projects by a free-text term.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.domain.model.project.ProjectModel;

import reactor.core.publisher.Flux;

public interface IProjectService {

    Flux<ProjectModel> search(String searchTerm);
}
