// Stand-in for Fresco's PipelineDraweeControllerBuilder: an empty token; nothing loads images through it.
package com.facebook.drawee.backends.pipeline;

public class PipelineDraweeControllerBuilder {
}
