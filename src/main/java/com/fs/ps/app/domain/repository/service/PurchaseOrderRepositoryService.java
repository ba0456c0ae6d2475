/*
 * Thin service over IPurchaseOrderCurdRepository that offers only saving and lookup by id, handing
 * back the repository's publishers unchanged.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.project.PurchaseOrderModel;
import com.fs.ps.app.domain.repository.reactive.project.IPurchaseOrderCurdRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import reactor.core.publisher.Mono;

@Component
public class PurchaseOrderRepositoryService extends BaseRepositoryService {
    private static final Logger log = LoggerFactory.getLogger(PurchaseOrderRepositoryService.class);
    @Autowired
    private IPurchaseOrderCurdRepository purchaseOrderCurdRepository;

    /**
     * The save runs inside a reactive transaction that commits when the returned Mono completes.
     */
    @Transactional
    public Mono<PurchaseOrderModel> save(PurchaseOrderModel purchaseOrderModel) {
        return purchaseOrderCurdRepository.save(purchaseOrderModel);
    }

    /**
     * Completes empty when no purchase order has that id.
     */
    public Mono<PurchaseOrderModel> findById(Long itemId) {
        return purchaseOrderCurdRepository.findById(itemId);
    }
}
