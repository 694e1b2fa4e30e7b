// Stand-in for Mojang's RenderPipeline (com.mojang.blaze3d.pipeline), the type of the pipeline a draw
// call goes through. Nothing renders here, so it holds nothing.
package com.mojang.blaze3d.pipeline;

public final class RenderPipeline {
}
