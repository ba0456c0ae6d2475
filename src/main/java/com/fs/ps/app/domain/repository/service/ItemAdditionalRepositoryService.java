/*
 * Thin service over IItemAdditionalCurdRepository that exposes save, lookup by id, listing by
 * item, type and subType, and removal. Each method returns the repository's publisher unchanged,
 * so nothing runs until a caller subscribes.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.project.ItemAdditionalModel;
import com.fs.ps.app.domain.repository.reactive.project.IItemAdditionalCurdRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class ItemAdditionalRepositoryService extends BaseRepositoryService {
    private static final Logger log = LoggerFactory.getLogger(ItemAdditionalRepositoryService.class);
    @Autowired
    private IItemAdditionalCurdRepository itemAdditionalCurdRepository;

    /**
     * Wraps the save in a reactive transaction that ends when the returned Mono terminates.
     */
    @Transactional
    public Mono<ItemAdditionalModel> save(ItemAdditionalModel itemAdditionalModel) {
        return itemAdditionalCurdRepository.save(itemAdditionalModel);
    }

    public Mono<ItemAdditionalModel> findById(Long itemId) {
        return itemAdditionalCurdRepository.findById(itemId);
    }

    /**
     * All three arguments must match for a row to be streamed, so a null type or subType is passed
     * to the derived query as is.
     */
    public Flux<ItemAdditionalModel> list(Long itemId, ItemAdditionalModel.Type type, ItemAdditionalModel.SubType subType) {
        return itemAdditionalCurdRepository.findByItemIdAndTypeAndSubType(itemId, type, subType);
    }

    /**
     * Completes empty after the custom removal runs, with no signal for an unknown id.
     */
    public Mono<Void> removeById(Long id) {
        return itemAdditionalCurdRepository.removeById(id);
    }
}
