/*
 * Serializable request carrying a person's name, ID number and an image string for a photo face
 * comparison.
 */
package com.neusoft.gopaycz.bdface.data;

import java.io.Serializable;

/**
 * 人脸比对请求（照片）
 */
public class BdbPhotoCompareRequest implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms readable across builds as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 647612221638683994L;

	private String name;
	private String idNo;
	private String image;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
