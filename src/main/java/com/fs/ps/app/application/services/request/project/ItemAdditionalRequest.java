/*
 * Input for creating or updating an additional record attached to an item, with its type, subtype,
 * text and creator.
 */
package com.fs.ps.app.application.services.request.project;

import com.fs.ps.app.domain.model.project.ItemAdditionalModel;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ItemAdditionalRequest {
    private Long id;
    private Long itemId;
    private ItemAdditionalModel.Type type;
    private ItemAdditionalModel.SubType subType;
    private String text;
    private Long createdBy;
}
