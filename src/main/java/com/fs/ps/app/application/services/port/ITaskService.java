/*
 * Port for searching tasks by a free-text term.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.domain.model.project.TaskModel;

import reactor.core.publisher.Flux;

public interface ITaskService {

    Flux<TaskModel> search(String searchTerm);
}
