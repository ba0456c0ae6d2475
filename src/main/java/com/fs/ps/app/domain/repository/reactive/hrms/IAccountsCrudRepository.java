/*
 * Gives reactive create, read, update and delete access to AccountModel rows keyed by Long ids,
 * with no added queries.
 */
package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.domain.model.AccountModel;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IAccountsCrudRepository extends ReactiveCrudRepository<AccountModel, Long> {
}
