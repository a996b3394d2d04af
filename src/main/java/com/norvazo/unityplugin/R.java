package com.norvazo.unityplugin;

public final class R {
	private R() {
	}

}
