// Stand-in for the Java compiler driver of Axis 1.4 (see README, "Stand-ins"): Axis's own can't
// use JDK 17's javac, so the Axis host names this one in its axis.Compiler setting.
package axiscompiler;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.apache.axis.components.compiler.Compiler;
import org.apache.axis.components.compiler.CompilerError;

/**
 * Compiles JWS sources with the javax.tools compiler, into Java 8 class files with their
 * parameter names, which Axis reads.
 */
public class JavaxToolsCompiler implements Compiler {
	private final List files = new ArrayList();
	private String destination;
	private String classpath;
	private String encoding;
	private final List errors = new ArrayList();

	public void addFile(String file) {
		files.add(file);
	}

	public void setSource(String source) {
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setClasspath(String classpath) {
		this.classpath = classpath;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public boolean compile() {
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		DiagnosticCollector diagnostics = new DiagnosticCollector();
		StandardJavaFileManager fileManager = javac.getStandardFileManager(diagnostics, null,
				encoding == null ? null : Charset.forName(encoding));
		List options = new ArrayList(Arrays.asList(new String[] { "--release", "8", "-g" }));
		if (destination != null)
			options.addAll(Arrays.asList(new String[] { "-d", destination }));
		if (classpath != null)
			options.addAll(Arrays.asList(new String[] { "-classpath", classpath }));
		boolean compiled = javac.getTask(null, fileManager, diagnostics, options, null,
				fileManager.getJavaFileObjectsFromStrings(files)).call().booleanValue();
		for (Iterator i = diagnostics.getDiagnostics().iterator(); i.hasNext();) {
			Diagnostic diagnostic = (Diagnostic) i.next();
			int line = (int) diagnostic.getLineNumber();
			int column = (int) diagnostic.getColumnNumber();
			errors.add(new CompilerError(String.valueOf(diagnostic.getSource()), diagnostic.getKind() == Diagnostic.Kind.ERROR,
					line, column, line, column, diagnostic.getMessage(null)));
		}
		return compiled;
	}

	public List getErrors() {
		return errors;
	}
}
