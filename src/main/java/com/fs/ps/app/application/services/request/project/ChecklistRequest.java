/*
 * Input for creating or updating a checklist, plus a nested type that carries checklist data for
 * an item.
 */
package com.fs.ps.app.application.services.request.project;

import com.fs.ps.app.domain.model.BaseItemModel;
import com.fs.ps.app.domain.model.project.ChecklistModel;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ChecklistRequest {
    private Long id;
    private String name;
    private ChecklistModel.Type type;
    private String items;
    private List<Long> restrictedByUserTeamIds;
    private Long createdBy;

    /**
     * Adds nothing to ChecklistData beyond its own type name on the request side.
     */
    public static class ChecklistItemDataRequest extends BaseItemModel.ChecklistData {
    }
}
