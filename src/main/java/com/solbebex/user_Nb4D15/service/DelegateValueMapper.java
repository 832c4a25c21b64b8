/*
 * Base ValueInstantiator that tells Jackson to build a value from a delegate rather than from
 * properties. Subclasses supply createUsingDelegate, which receives the already-parsed JSON value.
 */
package com.solbebex.user_Nb4D15.service;

import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.ValueInstantiator;
import com.fasterxml.jackson.databind.type.TypeFactory;

public abstract class DelegateValueMapper extends ValueInstantiator {
	protected Class valueType;
	protected CustomObjectMapper mapper;
	
	public DelegateValueMapper(Class valueType, CustomObjectMapper mapper) {
		this.valueType = valueType;
		this.mapper = mapper;
	}
	
	@Override
	public boolean canCreateUsingDelegate() {
		return true;
	}
	
	public CustomObjectMapper getMapper(){
		return mapper;
	}
	
	@Override
	public JavaType getDelegateType(DeserializationConfig config) {
		// Because the delegate type is JsonNode, Jackson reads the whole JSON value into a tree
		// first and passes that tree to createUsingDelegate.
		return TypeFactory.defaultInstance().constructType(JsonNode.class);
	}
	
	@Override
	public String getValueTypeDesc() {
		return valueType.getName();
	}
	
	
}
