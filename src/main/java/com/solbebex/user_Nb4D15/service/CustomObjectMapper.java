/*
 * A Jackson ObjectMapper that turns off property auto-detection and annotations, ignores unknown
 * properties and accepts single-quoted JSON. It registers value instantiators so that UserInfo and
 * PostInfo are built by delegate mappers, which also fill the shared UserStore and FeedStore.
 * Callers get the shared instance through getMapper, which looks it up as a named system service.
 */
package com.solbebex.user_Nb4D15.service;

import android.content.Context;

import com.solbebex.user_Nb4D15.model.PostInfo;
import com.solbebex.user_Nb4D15.model.UserInfo;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.util.ArrayList;

public class CustomObjectMapper extends ObjectMapper {

	public CustomObjectMapper(Context context) {
		// With field, setter and creator detection and annotations switched off, Jackson won't
		// bind bean properties on its own. Types that need mapping rely on the registered
		// instantiators or on their own parsing code.
		configure(MapperFeature.AUTO_DETECT_FIELDS, false);
		configure(MapperFeature.AUTO_DETECT_SETTERS, false);
		configure(MapperFeature.USE_ANNOTATIONS, false);
		configure(MapperFeature.AUTO_DETECT_CREATORS, false);
		configure(MapperFeature.USE_GETTERS_AS_SETTERS, false);
		configure(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS, false);
		configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

		SimpleModule module = new SimpleModule("JsonModule", new Version(1, 0, 0, null));
		// Both stores are fetched through getStore, which throws IllegalStateException when the
		// context can't supply them. They must therefore be available before this constructor
		// runs.
		module.addValueInstantiator(UserInfo.class,
				new UserDelegateMapper(this, this, this, UserInfo.class, UserStore.getStore(context)));
		module.addValueInstantiator(PostInfo.class,
				new PostDelegateMapper(this, this, this, PostInfo.class, FeedStore.getStore(context)));
		registerModule(module);
	}

	/**
	 * Tries the given context first, then its application context, and throws if neither returns a
	 * mapper.
	 */
	public static CustomObjectMapper getMapper(Context context) {
		CustomObjectMapper mapper = (CustomObjectMapper) context
				.getSystemService("com.solbebex.user_Nb4D15.service.customObjectMapper");
		if (mapper == null) {
			mapper = (CustomObjectMapper) context.getApplicationContext().getSystemService(
					"com.solbebex.user_Nb4D15.service.customObjectMapper");
		}

		if (mapper == null) {
			throw new IllegalStateException("CustomObjectMapper not available");
		}

		return mapper;
	}

	/**
	 * Builds an ArrayList-of-clazz collection type and re-reads the tree node through a token
	 * stream, so each element goes through the same instantiators. Any failure is rethrown as an
	 * unchecked RuntimeException.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ArrayList readArrayList(JsonNode node, Class clazz) {
		CollectionType collectionType = getTypeFactory().constructCollectionType(ArrayList.class, clazz);

		try {
			return (ArrayList) super.readValue(super.treeAsTokens(node), collectionType);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
