/*
 * Holds one user profile as a plain Serializable bean: string contact and qualification fields,
 * two int ids and a list of introducer maps. Each field has a getter and setter that read or write
 * it directly. The field names mirror the keys in the sample in the class comment. No constructor
 * is declared, so the implicit one leaves the strings and the list null and both ints at 0.
 */
package com.vallerix.lw_android.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ZhiJianUser implements Serializable {

	/**
	 * group_name :
	 * group_id : 34
	 * user_img :
	 * p_phone :
	 * p_realname :
	 * p_z_aptitude : 资质1
	 * p_creditcard : 信用卡1
	 * p_skill_level : 技能等级1
	 * p_job_type : 土建类
	 * p_train_exp : 培训经历1
	 * p_address : BBB地址1
	 * p_residence : 常住地
	 * p_work_status : 看重你
	 * p_is_work_item : 2
	 * p_wx : 侧5
	 * p_qq : 侧2
	 * id : 15
	 */

	private String group_name;
	/**
	 * A primitive int, so an unset group_id reads as 0 rather than null, and it cannot be told
	 * apart from a real 0.
	 */
	private int group_id;
	private String user_img;
	private String p_phone;
	private String p_realname;
	private String p_z_aptitude;
	private String p_creditcard;
	private String p_skill_level;
	private String p_job_type;
	private String p_train_exp;
	private String p_address;
	private String p_residence;
	private String p_work_status;
	/**
	 * Held as text even though the sample value is 2, so checks must use equals on the string, not
	 * == or numeric comparison.
	 */
	private String p_is_work_item;
	private String p_wx;
	private String p_qq;
	/**
	 * This single introducer name and phone are stored apart from the introducer list below, and
	 * nothing keeps the two in step.
	 */
	private String p_intro_name;
	private String p_intro_phone;
	private int id;

	/**
	 * Each entry is a map of string pairs whose keys this class does not define, so readers look
	 * values up by key.
	 */
	private List<Map<String,String>> introducer;// 介绍人信息列表

	/**
	 * Returns the stored list itself, so adding or removing entries through it changes this user.
	 * It is null until a list is set.
	 */
	public List<Map<String, String>> getIntroducer() {
		return introducer;
	}

	public void setIntroducer(List<Map<String, String>> introducer) {
		this.introducer = introducer;
	}

	public String getP_intro_phone() {
		return p_intro_phone;
	}

	public void setP_intro_phone(String p_intro_phone) {
		this.p_intro_phone = p_intro_phone;
	}

	public String getP_intro_name() {
		return p_intro_name;
	}

	public void setP_intro_name(String p_intro_name) {
		this.p_intro_name = p_intro_name;
	}

	/**
	 * id is also a primitive int and defaults to 0 when it is never set.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public int getGroup_id() {
		return group_id;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	public String getUser_img() {
		return user_img;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	public String getP_phone() {
		return p_phone;
	}

	public void setP_phone(String p_phone) {
		this.p_phone = p_phone;
	}

	public String getP_realname() {
		return p_realname;
	}

	public void setP_realname(String p_realname) {
		this.p_realname = p_realname;
	}

	public String getP_z_aptitude() {
		return p_z_aptitude;
	}

	public void setP_z_aptitude(String p_z_aptitude) {
		this.p_z_aptitude = p_z_aptitude;
	}

	public String getP_creditcard() {
		return p_creditcard;
	}

	public void setP_creditcard(String p_creditcard) {
		this.p_creditcard = p_creditcard;
	}

	public String getP_skill_level() {
		return p_skill_level;
	}

	public void setP_skill_level(String p_skill_level) {
		this.p_skill_level = p_skill_level;
	}

	public String getP_job_type() {
		return p_job_type;
	}

	public void setP_job_type(String p_job_type) {
		this.p_job_type = p_job_type;
	}

	public String getP_train_exp() {
		return p_train_exp;
	}

	public void setP_train_exp(String p_train_exp) {
		this.p_train_exp = p_train_exp;
	}

	public String getP_address() {
		return p_address;
	}

	public void setP_address(String p_address) {
		this.p_address = p_address;
	}

	public String getP_residence() {
		return p_residence;
	}

	public void setP_residence(String p_residence) {
		this.p_residence = p_residence;
	}

	public String getP_work_status() {
		return p_work_status;
	}

	public void setP_work_status(String p_work_status) {
		this.p_work_status = p_work_status;
	}

	public String getP_is_work_item() {
		return p_is_work_item;
	}

	public void setP_is_work_item(String p_is_work_item) {
		this.p_is_work_item = p_is_work_item;
	}

	public String getP_wx() {
		return p_wx;
	}

	public void setP_wx(String p_wx) {
		this.p_wx = p_wx;
	}

	public String getP_qq() {
		return p_qq;
	}

	public void setP_qq(String p_qq) {
		this.p_qq = p_qq;
	}


}
