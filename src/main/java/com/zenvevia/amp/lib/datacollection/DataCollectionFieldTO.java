package com.zenvevia.amp.lib.datacollection;

import java.util.ArrayList;
import java.util.List;

public class DataCollectionFieldTO {

	private String type;
	private boolean required;
	private String name;
	private String label;
	private String values;
	private List<DataCollectionValidatorTO> validators;

	public DataCollectionFieldTO(String type, boolean required, String name, String label, String values) {
		this.type = type;
		this.required = required;
		this.name = name;
		this.label = label;
		this.values = values;
	}

	public String getType() {
		return type;
	}

	public boolean isRequired() {
		return required;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String getValues() {
		return values;
	}

	public List<DataCollectionValidatorTO> getValidators() {
		// Created on first use, so callers always get a list, never null, and can add validators
		// to it.
		if (validators == null) {
			validators = new ArrayList<DataCollectionValidatorTO>();
		}
		return validators;
	}
}
