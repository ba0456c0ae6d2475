/*
 * A Spring component with no members.
 */
package com.fs.ps.app.domain.repository.reactive;

import org.springframework.stereotype.Component;

@Component
public class DashboardRepositoryService {
}
