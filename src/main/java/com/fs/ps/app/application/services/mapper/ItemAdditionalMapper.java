/*
 * MapStruct mapper for item additional records: request to a new model, request merged onto an
 * existing model, and model to response.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.project.ItemAdditionalRequest;
import com.fs.ps.app.application.services.response.project.ItemAdditionalResponse;
import com.fs.ps.app.domain.model.project.ItemAdditionalModel;

import org.mapstruct.BeanMapping;
import org.mapstruct.Mapper;
import org.mapstruct.MappingTarget;
import org.mapstruct.NullValuePropertyMappingStrategy;

@Mapper
public interface ItemAdditionalMapper {

    ItemAdditionalModel map(ItemAdditionalRequest itemAdditionalRequest);

    @BeanMapping(nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    ItemAdditionalModel map(ItemAdditionalRequest itemAdditionalRequest, @MappingTarget ItemAdditionalModel itemAdditionalModel);

    ItemAdditionalResponse map(ItemAdditionalModel itemAdditionalModel);
}
