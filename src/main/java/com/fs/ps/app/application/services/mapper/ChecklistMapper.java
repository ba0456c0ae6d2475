/*
 * MapStruct mapper from checklist requests to stored checklists and from those to responses, with
 * the IdListMapper conversions available.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.project.ChecklistRequest;
import com.fs.ps.app.application.services.response.project.ChecklistResponse;
import com.fs.ps.app.domain.model.project.ChecklistModel;

import org.mapstruct.BeanMapping;
import org.mapstruct.Mapper;
import org.mapstruct.MappingTarget;
import org.mapstruct.NullValuePropertyMappingStrategy;

@Mapper
public interface ChecklistMapper extends IdListMapper {

    ChecklistModel map(ChecklistRequest checklistRequest);

    @BeanMapping(nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    ChecklistModel map(ChecklistRequest checklistRequest, @MappingTarget ChecklistModel checklistModel);

    ChecklistResponse map(ChecklistModel checklistModel);
}
