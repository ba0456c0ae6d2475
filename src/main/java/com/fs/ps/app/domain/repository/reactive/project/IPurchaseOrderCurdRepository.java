/*
 * Gives reactive CRUD access to PurchaseOrderModel rows keyed by Long, using only the inherited
 * operations.
 */
package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.PurchaseOrderModel;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IPurchaseOrderCurdRepository extends ReactiveCrudRepository<PurchaseOrderModel, Long> {
}
