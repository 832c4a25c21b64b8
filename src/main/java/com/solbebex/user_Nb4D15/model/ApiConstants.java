/*
 * Holds a set of configuration switches and texts: update versions, notes and link, third-party
 * sync, follow and bind options, registration limits and push availability. It converts them to
 * and from JSON. getApiConstants reads the stored JSON string from Preferences and hands it to
 * fromJson, which lets the CustomObjectMapper build an instance and fill it through the setters.
 * getApiConstantsSerialized goes the other way: it registers the nested Serializer for this class
 * on that mapper and writes every field under the same key its setter reads, so the output can be
 * fed back into fromJson. Both directions return null when Jackson throws instead of passing the
 * error on.
 */
package com.solbebex.user_Nb4D15.model;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.Preferences;
import com.solbebex.user_Nb4D15.service.CustomObjectMapper;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;

public class ApiConstants {
	private String act_tpl_btn_img;
	private String act_tpl_btn_text;
	private String update_content;
	private String least_version;
	private String latest_version;
	private String update_url;
	private boolean sina_sync_on_register;
	private boolean sina_sync_on_bind;
	private boolean sina_follow_on_register;
	private boolean sina_follow_on_bind;
	private boolean qq_sync_on_register;
	private boolean qq_sync_on_bind;
	private boolean qq_follow_on_register;
	private boolean qq_follow_on_bind;
	private boolean renren_sync_on_bind;
	private boolean skip_qq_bind_on_register;
	private boolean skip_sina_bind_on_register;
	private boolean skip_mobile_sina_bind_on_register;
	/**
	 * Field initializers such as 60 here survive deserialization when the JSON omits the key,
	 * because Jackson creates the object through the default constructor and calls setters only
	 * for keys that are present; the same holds for the other initialized fields below.
	 */
	private int mobile_verify_code_limit = 60;
	private boolean sina_reg_invite_friends;

	private boolean forbidden_mobileregister;
	/**
	 * Unlike forbidden_mobileregister, this starts as true, so it stays true unless the JSON sends
	 * false.
	 */
	private boolean forbidden_qqregister = true;
	private String recall_update_content;
	private String recall_version;
	/**
	 * Kept as a string rather than a number, and the serializer writes it back with
	 * writeStringField.
	 */
	private String low_bandwidth_threshold;
	// 新浪好友全选功能标志。
	private boolean sina_friends_allselect;
	// @最大数量 默认是20
	private int post_max_at_count = 20;
	// QQ登陆，如果获取到手机号码，是否默认显示本机号码注册或绑定，默认true
	private boolean not_show_mobile_on_qq_reg = true;
	// 新浪登陆，如果获取到手机号码，是否默认显示本机号码注册或绑定，默认true
	private boolean not_show_mobile_on_sina_reg = true;
	/*
	 * push_baidu_ok 百度Push是否可用，push_getui_ok 个推Push是否可用
	 */
	private boolean push_baidu_ok;
	private boolean push_getui_ok;


	/**
	 * Returns a new instance filled from json, or null when Jackson cannot parse or map it; the
	 * error is only printed.
	 */
	public static ApiConstants fromJson(String json) {
		try {
			return CustomObjectMapper.getMapper(AppContext.getContext())
					.readValue(json, ApiConstants.class);
		} catch (JsonParseException jpe) {
			jpe.printStackTrace();
		} catch (JsonMappingException jme) {
			jme.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return null;
	}

	/**
	 * Callers must handle null, which comes back both when nothing is stored and when the stored
	 * string fails to parse.
	 */
	public static ApiConstants getApiConstants() {
		String apiConstantsstr = Preferences.getInstance(AppContext.getContext())
				.getConstants();
		ApiConstants apiConstants = null;
		// Parsing is skipped when no string is stored, so fromJson is never called with null from
		// here.
		if (apiConstantsstr != null) {
			apiConstants = ApiConstants.fromJson(apiConstantsstr);
		}
		return apiConstants;
	}

	public String getAct_tpl_btn_img() {
		return act_tpl_btn_img;
	}

	public String getAct_tpl_btn_text() {
		return act_tpl_btn_text;
	}

	/**
	 * Returns null if writing fails; on success the keys are those written by
	 * ApiConstantsJson.Serializer, not names found by bean introspection.
	 */
	public String getApiConstantsSerialized() {
		String json = null;
		try {
			ObjectMapper mapper = CustomObjectMapper.getMapper(AppContext
					.getContext());
			// The module binds the hand-written serializer to ApiConstants.class; its name and
			// version only label the module.
			SimpleModule sm = new SimpleModule("ApiConstantsModule",
					new Version(1, 0, 0, null));
			sm.addSerializer(ApiConstants.class, new ApiConstantsJson.Serializer());
			mapper.registerModule(sm);
			// Registration must happen before this call, otherwise the mapper's own handling for
			// this class would be used instead of writeConstants.
			json = mapper.writeValueAsString(this);
		} catch (JsonGenerationException jpe) {
			jpe.printStackTrace();
		} catch (JsonMappingException jme) {
			jme.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return json;
	}

	public boolean getForbidden_mobileregister() {
		return forbidden_mobileregister;
	}

	public boolean getForbidden_qqregister() {
		return forbidden_qqregister;
	}

	public String getLatest_version() {
		return latest_version;
	}

	public String getLeast_version() {
		return least_version;
	}

	public String getLow_bandwidth_threshold() {
		return low_bandwidth_threshold;
	}

	public int getMobile_verify_code_limit() {
		return mobile_verify_code_limit;
	}

	public boolean getNot_show_mobile_on_qq_reg() {
		return not_show_mobile_on_qq_reg;
	}

	public boolean getNot_show_mobile_on_sina_reg() {
		return not_show_mobile_on_sina_reg;
	}

	public int getPost_max_at_count() {
		return post_max_at_count;
	}

	public boolean getPush_baidu_ok() {
		return push_baidu_ok;
	}

	public boolean getPush_getui_ok() {
		return push_getui_ok;
	}

	public boolean getQq_follow_on_bind() {
		return qq_follow_on_bind;
	}

	public boolean getQq_follow_on_register() {
		return qq_follow_on_register;
	}

	public boolean getQq_sync_on_bind() {
		return qq_sync_on_bind;
	}

	public boolean getQq_sync_on_register() {
		return qq_sync_on_register;
	}

	public String getRecall_update_content() {
		return recall_update_content;
	}

	public String getRecall_version() {
		return recall_version;
	}

	public boolean getRenren_sync_on_bind() {
		return renren_sync_on_bind;
	}

	public boolean getSina_follow_on_bind() {
		return sina_follow_on_bind;
	}

	public boolean getSina_follow_on_register() {
		return sina_follow_on_register;
	}

	public boolean getSina_friends_allselect() {
		return sina_friends_allselect;
	}

	public boolean getSina_reg_invite_friends() {
		return sina_reg_invite_friends;
	}

	public boolean getSina_sync_on_bind() {
		return sina_sync_on_bind;
	}

	public boolean getSina_sync_on_register() {
		return sina_sync_on_register;
	}

	public boolean getSkip_mobile_sina_bind_on_register() {
		return skip_mobile_sina_bind_on_register;
	}

	public boolean getSkip_qq_bind_on_register() {
		return skip_qq_bind_on_register;
	}

	public boolean getSkip_sina_bind_on_register() {
		return skip_sina_bind_on_register;
	}

	public String getUpdate_content() {
		return update_content;
	}

	public String getUpdate_url() {
		return update_url;
	}

	/**
	 * Jackson derives each JSON key from the setter name after "set", lowering the leading
	 * capital, so setAct_tpl_btn_img binds "act_tpl_btn_img"; renaming a setter changes the key it
	 * reads, and the matching line in writeConstants must follow.
	 */
	public void setAct_tpl_btn_img(String act_tpl_btn_img) {
		this.act_tpl_btn_img = act_tpl_btn_img;
	}

	public void setAct_tpl_btn_text(String act_tpl_btn_text) {
		this.act_tpl_btn_text = act_tpl_btn_text;
	}

	public void setForbidden_mobileregister(boolean forbidden_mobileregister) {
		this.forbidden_mobileregister = forbidden_mobileregister;
	}

	public void setForbidden_qqregister(boolean forbidden_qqregister) {
		this.forbidden_qqregister = forbidden_qqregister;
	}

	public void setLatest_version(String latest_version) {
		this.latest_version = latest_version;
	}

	public void setLeast_version(String least_version) {
		this.least_version = least_version;
	}

	public void setLow_bandwidth_threshold(String low_bandwidth_threshold) {
		this.low_bandwidth_threshold = low_bandwidth_threshold;
	}

	public void setMobile_verify_code_limit(int mobile_verify_code_limit) {
		this.mobile_verify_code_limit = mobile_verify_code_limit;
	}

	public void setNot_show_mobile_on_qq_reg(boolean not_show_mobile_on_qq_reg) {
		this.not_show_mobile_on_qq_reg = not_show_mobile_on_qq_reg;
	}

	public void setNot_show_mobile_on_sina_reg(
			boolean not_show_mobile_on_sina_reg) {
		this.not_show_mobile_on_sina_reg = not_show_mobile_on_sina_reg;
	}

	public void setPost_max_at_count(int post_max_at_count) {
		this.post_max_at_count = post_max_at_count;
	}

	public void setPush_baidu_ok(boolean push_baidu_ok) {
		this.push_baidu_ok = push_baidu_ok;
	}

	public void setPush_getui_ok(boolean push_getui_ok) {
		this.push_getui_ok = push_getui_ok;
	}

	public void setQq_follow_on_bind(boolean qq_follow_on_bind) {
		this.qq_follow_on_bind = qq_follow_on_bind;
	}

	public void setQq_follow_on_register(boolean qq_follow_on_register) {
		this.qq_follow_on_register = qq_follow_on_register;
	}

	public void setQq_sync_on_bind(boolean qq_sync_on_bind) {
		this.qq_sync_on_bind = qq_sync_on_bind;
	}

	public void setQq_sync_on_register(boolean qq_sync_on_register) {
		this.qq_sync_on_register = qq_sync_on_register;
	}

	public void setRecall_update_content(String recall_update_content) {
		this.recall_update_content = recall_update_content;
	}

	public void setRecall_version(String recall_version) {
		this.recall_version = recall_version;
	}

	public void setRenren_sync_on_bind(boolean renren_sync_on_bind) {
		this.renren_sync_on_bind = renren_sync_on_bind;
	}

	public void setSina_follow_on_bind(boolean sina_follow_on_bind) {
		this.sina_follow_on_bind = sina_follow_on_bind;
	}

	public void setSina_follow_on_register(boolean sina_follow_on_register) {
		this.sina_follow_on_register = sina_follow_on_register;
	}

	public void setSina_friends_allselect(boolean sina_friends_allselect) {
		this.sina_friends_allselect = sina_friends_allselect;
	}

	public void setSina_reg_invite_friends(boolean sina_reg_invite_friends) {
		this.sina_reg_invite_friends = sina_reg_invite_friends;
	}

	public void setSina_sync_on_bind(boolean sina_sync_on_bind) {
		this.sina_sync_on_bind = sina_sync_on_bind;
	}

	public void setSina_sync_on_register(boolean sina_sync_on_register) {
		this.sina_sync_on_register = sina_sync_on_register;
	}

	public void setSkip_mobile_sina_bind_on_register(
			boolean skip_mobile_sina_bind_on_register) {
		this.skip_mobile_sina_bind_on_register = skip_mobile_sina_bind_on_register;
	}

	public void setSkip_qq_bind_on_register(boolean skip_qq_bind_on_register) {
		this.skip_qq_bind_on_register = skip_qq_bind_on_register;
	}

	public void setSkip_sina_bind_on_register(boolean skip_sina_bind_on_register) {
		this.skip_sina_bind_on_register = skip_sina_bind_on_register;
	}

	public void setUpdate_content(String update_content) {
		this.update_content = update_content;
	}

	public void setUpdate_url(String update_url) {
		this.update_url = update_url;
	}

	/**
	 * Only a namespace for Serializer; it has no members of its own.
	 */
	public static class ApiConstantsJson {

		/**
		 * Extends the raw JsonSerializer, so serialize receives Object and casts it.
		 */
		public static class Serializer extends JsonSerializer {
			/**
			 * Writes one flat JSON object whose keys equal the setter-derived names, which is what
			 * lets the output round-trip through fromJson; a new field needs a line here as well
			 * as a getter and setter.
			 */
			public void writeConstants(ApiConstants value, JsonGenerator jgen,
					SerializerProvider provider) throws IOException {
				jgen.writeStartObject();
				// A null string is written as JSON null, so absent texts are still null after a
				// round trip and do not become empty strings.
				jgen.writeStringField("act_tpl_btn_img", value.getAct_tpl_btn_img());
				jgen.writeStringField("act_tpl_btn_text",
						value.getAct_tpl_btn_text());
				jgen.writeStringField("update_content", value.getUpdate_content());
				jgen.writeStringField("least_version", value.getLeast_version());
				jgen.writeStringField("latest_version", value.getLatest_version());
				jgen.writeStringField("update_url", value.getUpdate_url());
				jgen.writeBooleanField("sina_sync_on_register",
						value.getSina_sync_on_register());
				jgen.writeBooleanField("sina_sync_on_bind",
						value.getSina_sync_on_bind());
				jgen.writeBooleanField("sina_follow_on_register",
						value.getSina_follow_on_register());
				jgen.writeBooleanField("sina_follow_on_bind",
						value.getSina_follow_on_bind());
				jgen.writeBooleanField("qq_sync_on_register",
						value.getQq_sync_on_register());
				jgen.writeBooleanField("qq_sync_on_bind",
						value.getQq_sync_on_bind());
				jgen.writeBooleanField("qq_follow_on_register",
						value.getQq_follow_on_register());
				jgen.writeBooleanField("qq_follow_on_bind",
						value.getQq_follow_on_bind());
				jgen.writeBooleanField("renren_sync_on_bind",
						value.getRenren_sync_on_bind());
				jgen.writeBooleanField("skip_qq_bind_on_register",
						value.getSkip_qq_bind_on_register());
				jgen.writeBooleanField("skip_sina_bind_on_register",
						value.getSkip_sina_bind_on_register());
				jgen.writeBooleanField("skip_mobile_sina_bind_on_register",
						value.getSkip_mobile_sina_bind_on_register());
				// Written as a JSON number; with the default value the output contains
				// "mobile_verify_code_limit":60.
				jgen.writeNumberField("mobile_verify_code_limit",
						value.getMobile_verify_code_limit());
				jgen.writeBooleanField("sina_reg_invite_friends",
						value.getSina_reg_invite_friends());
				jgen.writeBooleanField("forbidden_mobileregister",
						value.getForbidden_mobileregister());
				jgen.writeBooleanField("forbidden_qqregister",
						value.getForbidden_qqregister());
				jgen.writeStringField("recall_update_content",
						value.getRecall_update_content());
				jgen.writeStringField("recall_version", value.getRecall_version());
				jgen.writeStringField("low_bandwidth_threshold",
						value.getLow_bandwidth_threshold());
				jgen.writeBooleanField("sina_friends_allselect",
						value.getSina_friends_allselect());
				jgen.writeNumberField("post_max_at_count",
						value.getPost_max_at_count());
				jgen.writeBooleanField("not_show_mobile_on_qq_reg",
						value.getNot_show_mobile_on_qq_reg());
				jgen.writeBooleanField("not_show_mobile_on_sina_reg",
						value.getNot_show_mobile_on_sina_reg());
				jgen.writeBooleanField("push_baidu_ok", value.getPush_baidu_ok());
				jgen.writeBooleanField("push_getui_ok", value.getPush_getui_ok());
				// Closes the object opened by writeStartObject; without it the generated JSON
				// would be unterminated.
				jgen.writeEndObject();
			}

			/**
			 * The cast holds because getApiConstantsSerialized registers this serializer only for
			 * ApiConstants.class.
			 */
			@Override
			public void serialize(Object value, JsonGenerator jgen,
					SerializerProvider provider) throws IOException {
				writeConstants((ApiConstants) value, jgen, provider);
			}
		}
	}
}
