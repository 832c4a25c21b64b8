/*
 * Builds a UserInfo from the JSON tree using the shared mapper and adds it to the UserStore when
 * no user with that id is stored yet.
 */
package com.solbebex.user_Nb4D15.service;

import com.solbebex.user_Nb4D15.model.UserInfo;
import com.solbebex.user_Nb4D15.utils.Log;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;

class UserDelegateMapper extends DelegateValueMapper {
	
	final CustomObjectMapper objectMapper;
	
	private UserStore userStore;
	
	public UserDelegateMapper(CustomObjectMapper codec, CustomObjectMapper mapper,
			CustomObjectMapper objectMapper, Class valueType, UserStore userStore) {
		super(valueType, objectMapper);
		this.objectMapper = codec;
		this.userStore = userStore;
	}
	
	@Override
    public Object createUsingDelegate(DeserializationContext ctxt,
        Object delegate) {
		final JsonNode node = (JsonNode) delegate;
		Log.debug("UserDelegateMapper", "createUsingDelegate(), jsonNode.toString()="+node.toString());

		final UserInfo result = UserInfo.fromNode(getMapper(), node);
		// An existing entry is kept, but the newly parsed object is still returned, so the caller
		// may hold a different instance from the stored one.
		if (result != null && userStore.get(result.getId()) == null) {
			userStore.addUser(result.getId(), result);
		}
		return result;
	}
}
