/*
 * Response that carries only whether an operation succeeded.
 */
package com.fs.ps.app.application.services.response;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class GeneralResponse {
    private boolean success;
}
