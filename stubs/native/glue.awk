# Stand-in for the native libraries pvswcore and w32am*Java: writes the C source of the JNI glue of one
# library (awk -v lib=NAME -f glue.awk natives.txt). Each native method of natives.txt becomes a function
# that hands its arguments to the static Java method of the same name and descriptor in standin.<Lib>
# and returns what that method returns.
function mangle(s) {
	gsub(/_/, "_1", s)
	gsub(/\//, "_", s)
	gsub(/\$/, "_00024", s)
	return s
}
function ctype(c) {
	return c == "Z" ? "jboolean" : c == "B" ? "jbyte" : c == "C" ? "jchar" : c == "S" ? "jshort" : \
		c == "I" ? "jint" : c == "J" ? "jlong" : c == "F" ? "jfloat" : c == "D" ? "jdouble" : \
		c == "V" ? "void" : "jobject"
}
function kind(c) {
	return c == "Z" ? "Boolean" : c == "B" ? "Byte" : c == "C" ? "Char" : c == "S" ? "Short" : \
		c == "I" ? "Int" : c == "J" ? "Long" : c == "F" ? "Float" : c == "D" ? "Double" : \
		c == "V" ? "Void" : "Object"
}
BEGIN {
	FS = "\t"
	print "#include <jni.h>\n"
	print "static jmethodID standin(JNIEnv *env, jclass *c, const char *name, const char *sig)\n{"
	print "\t*c = (*env)->FindClass(env, \"standin/" toupper(substr(lib, 1, 1)) substr(lib, 2) "\");"
	print "\treturn *c == NULL ? NULL : (*env)->GetStaticMethodID(env, *c, name, sig);\n}"
}
$1 == lib {
	desc = $4
	params = ""
	args = ""
	n = 0
	for (i = 2; (c = substr(desc, i, 1)) != ")"; i++) {
		t = ctype(c)
		while (c == "[") {
			c = substr(desc, ++i, 1)
		}
		if (c == "L") {
			i += index(substr(desc, i), ";") - 1
		}
		params = params ", " t " a" ++n
		args = args ", a" n
	}
	r = substr(desc, i + 1, 1)
	print "\nJNIEXPORT " ctype(r) " JNICALL Java_" mangle($2) "_" mangle($3) "(JNIEnv *env, jclass cls" params ")\n{"
	print "\tjclass c;\n\tjmethodID m = standin(env, &c, \"" $3 "\", \"" desc "\");\n"
	if (r == "V") {
		print "\tif (m != NULL)\n\t\t(*env)->CallStaticVoidMethod(env, c, m" args ");\n}"
	} else {
		print "\treturn m == NULL ? 0 : (*env)->CallStatic" kind(r) "Method(env, c, m" args ");\n}"
	}
}
