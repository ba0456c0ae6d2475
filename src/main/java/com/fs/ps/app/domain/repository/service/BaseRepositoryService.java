/*
 * Empty abstract base that the repository service components extend; it adds no state and no
 * behaviour.
 */
package com.fs.ps.app.domain.repository.service;

public abstract class BaseRepositoryService {
}
