/*
 * Thin Spring component over IChecklistCurdRepository that saves, fetches by id, lists by type and
 * removes checklist items. It returns the repository's Mono or Flux unchanged, so the database
 * work runs only when a caller subscribes.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.project.ChecklistModel;
import com.fs.ps.app.domain.repository.reactive.project.IChecklistCurdRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class ChecklistRepositoryService extends BaseRepositoryService {
    private static final Logger log = LoggerFactory.getLogger(ChecklistRepositoryService.class);
    @Autowired
    private IChecklistCurdRepository checklistCurdRepository;

    @Transactional
    public Mono<ChecklistModel> save(ChecklistModel checklistModel) {
        return checklistCurdRepository.save(checklistModel);
    }

    public Mono<ChecklistModel> findById(Long itemId) {
        return checklistCurdRepository.findById(itemId);
    }

    public Flux<ChecklistModel> list(ChecklistModel.Type type) {
        return checklistCurdRepository.findByType(type);
    }

    /**
     * Deletes through the repository's custom removeQuery instead of the inherited deleteById.
     */
    public Mono<Void> removeById(Long id){
        return checklistCurdRepository.removeById(id);
    }

}
